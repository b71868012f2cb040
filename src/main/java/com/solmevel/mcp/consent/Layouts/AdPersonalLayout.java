package com.solmevel.mcp.consent.Layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.solmevel.crossword_bg_krustoslovici.R;

import app.layout.LayoutMetrics;

import consent.ui.ConsentRootLayout;

/** A view for showing a Personal Ads consent request. */
public class AdPersonalLayout extends
        WidthRestrictedConstraintLayout
{

    // Constants

    public static final int DEFAULT_VALUE = 0;

    // Common data

    public ConsentRootLayout consentHandler = null;

    // View elements

    public ScrollView         scrollView       = null;
    /**
     * These stay null until bindViews runs; onMeasure calls it first, so the fields are only read
     * after that.
     */
    public AppCompatButton    acceptButton     = null;
    public AppCompatButton    seeMoreButton    = null;
    public AppCompatButton    privacyButton    = null;
    public TextView           titleView        = null;
    public TextView           textView         = null;

    public AdPersonalLayout( Context context, AttributeSet attrs )
    {
        super( context, attrs );
    }

    // -- View actions -------------------------------------------------------

    public final void bindViews()
    {
        // Avoid binding multiple times

        if( acceptButton != null ) return;

        // acceptButton is assigned first because bindViews treats it as the bound flag; if the
        // view is missing it stays null and every call retries the lookups.
        acceptButton    = findViewById( R.id.mcp_ads_accept  );
        seeMoreButton   = findViewById( R.id.mcp_ads_see_more);
        privacyButton   = findViewById( R.id.mcp_ads_privacy );
        scrollView      = findViewById( R.id.mcp_ads_scroll  );
        titleView       = findViewById( R.id.mcp_ads_title   );
        textView        = findViewById( R.id.mcp_ads_text    );

    }

    // Resizes the text scroll view so that it never grows taller than
    // the text, and leaves room for the title and the buttons.

    @Override
    public final void onMeasure( int widthSpec, int heightSpec )
    {
        // All main child view references are cached at this point

        bindViews();

        // Compute default sizes

        int w = MeasureSpec.getSize( widthSpec  );
        int h = MeasureSpec.getSize( heightSpec );

        float density = LayoutMetrics.getInstance(getContext()).density;

        int minWidthSpec    = MeasureSpec.makeMeasureSpec( w, MeasureSpec.EXACTLY );
        // Twice the available height with AT_MOST lets the title and text report their full
        // wrapped height, so the text height can cap the scroll view below.
        int minHeightSpec   = MeasureSpec.makeMeasureSpec( 2*h, MeasureSpec.AT_MOST   );

        titleView.measure( minWidthSpec, minHeightSpec );
        textView.measure ( minWidthSpec, minHeightSpec );

        // Scroll view height depends on the screen height

        int bestH = Math.max( (int)(100.0f*density), (int)(h - titleView.getMeasuredHeight() - 370.0f*density) );
        // Setting the height before super.onMeasure makes the parent measure the scroll view with
        // it; a short text shrinks the view to fit.
        scrollView.getLayoutParams().height = Math.min( bestH, textView.getMeasuredHeight() );

        super.onMeasure( widthSpec, heightSpec );
    }

}
