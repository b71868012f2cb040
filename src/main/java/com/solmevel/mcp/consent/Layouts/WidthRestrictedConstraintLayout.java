package com.solmevel.mcp.consent.Layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.solmevel.crossword_bg_krustoslovici.R;

import app.layout.LayoutMetrics;

/** A ConstraintLayout that restricts the width of its content
 * and sizes its header views. */
public class WidthRestrictedConstraintLayout extends
        ConstraintLayout
{
    // Header views stretched to the full width
    public static final int[] headerViewIds =
            {
                    R.id.mcp_tos_header,
                    R.id.mcp_ads_header,
                    R.id.mcp_root_background
            };

    public WidthRestrictedConstraintLayout( Context context, AttributeSet attrs )
    {
        super( context, attrs );
    }

    // Centers the content between the border guidelines and sizes the
    // header views from the layout metrics.

    @Override
    public void onMeasure( int wSpec, int hSpec )
    {
        int parentWidth  = MeasureSpec.getSize( wSpec );
        int parentHeight = MeasureSpec.getSize( hSpec );

        Context cctx = getContext();
        LayoutMetrics layoutParams = LayoutMetrics.getInstance( cctx );

        // Update parent window dimensions

        layoutParams.updateLayout( cctx, parentWidth, parentHeight );

        // Content width: the height on wide landscape screens,
        // else at least 80% of the width and up to 700dp

        float density = LayoutMetrics.getInstance(getContext()).density;
        boolean landscape = parentWidth > parentHeight;

        // Landscape with a height above 590dp uses the height as the content width; otherwise 80%
        // of the width, or up to 700dp if that is more, never over the full width.
        int bestHeight = (landscape && parentHeight > (int)(590.0f * density))
                ? parentHeight
                : Math.max((int)(parentWidth *.8f), Math.min( parentWidth, (int)(700.0f * density)));

        // Center the content between the guidelines

        if( bestHeight < parentWidth )
        {
            Guideline gl   = findViewById( R.id.mcp_left_border  );
            Guideline gr   = findViewById( R.id.mcp_right_border );

            if( gl != null && gr != null )
            {
                // Example: width 1200 and content 800 give a margin of 200 on each side.
                int margin = (parentWidth - bestHeight) / 2;

                gl.setGuidelineBegin( margin );
                gr.setGuidelineEnd  ( margin );
            }
        }

        // Size the header views

        ImageView header     = findViewById( R.id.mcp_header_icon );
        ImageView headerText = findViewById( R.id.mcp_header_text );

        if( header != null && headerText != null )
        {
            for( int h=0; h<headerViewIds.length; h++ )
            {
                View hvw = findViewById( headerViewIds[h] );

                if( hvw != null )
                {
                    // The cast requires these children to use ConstraintLayout.LayoutParams, which
                    // are MarginLayoutParams.
                    MarginLayoutParams lp = (ConstraintLayout.LayoutParams) hvw.getLayoutParams();
                    lp.width  = parentWidth;
                    lp.height = layoutParams.cellSize;
                }
            }

            MarginLayoutParams lpi = (ConstraintLayout.LayoutParams) header.getLayoutParams();
            lpi.width  = layoutParams.cellSizeSmall;
            lpi.height = layoutParams.cellSizeSmall;

            MarginLayoutParams lpt = (ConstraintLayout.LayoutParams) headerText.getLayoutParams();
            lpt.width  = layoutParams.boardWidth;
            lpt.height = layoutParams.cellWidth;

            // The left margin centers the small icon inside a full cell: (cellSize -
            // cellSizeSmall) / 2.
            lpi.setMargins( (layoutParams.cellSize-layoutParams.cellSizeSmall)/2, 0, 0, 0 );
        }

        // Done, proceed by super

        super.onMeasure( wSpec, hSpec );
    }
}
