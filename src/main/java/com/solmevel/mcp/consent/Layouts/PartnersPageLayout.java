/*
 * Handles the actions on a consent list of ad partners. A tap expands or collapses the group
 * stored in the view's tag, and a long press opens the tag as a URL. A switch toggle writes the
 * grant into the adapter's partnerLookup and refreshes the list. A selection builds a styled
 * retention summary for the ConsentBundle in the tag and shows it through rootLayout. Each handler
 * reads a differently typed tag, so a view must carry an Integer group position, a URL String, a
 * Long key or a ConsentBundle, depending on the action it reports. onDismissed does nothing.
 */
package com.solmevel.mcp.consent.Layouts;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import com.solmevel.crossword_bg_krustoslovici.R;

import app.consent.ConsentBundle;
import app.consent.ConsentEntry;
import app.consent.ConsentPageBuilder;
import app.consent.SpanUtils;

import ui.ViewActionListener;

import consent.list.ConsentListView;

/** A view for ad-partner list in the approvals section. */
public class PartnersPageLayout extends ConsentListView
                                implements ViewActionListener {

    public PartnersPageLayout( Context context, AttributeSet attrs )
    {
        super( context, attrs );
    }

    // -- View category event handlers ---------------------------------------

    @Override
    public final void onDismissed()
    {
    }

    @Override
    public final void onViewTapped( View view )
    {
        // Views without a tag are ignored; any other tag must be an Integer group position, since
        // the cast unboxes it.
        if( view.getTag() == null ) return;
        int groupPosition = (int)( view.getTag() );

        // Flips the group's state: an expanded group collapses and any other group expands.
        if( isGroupExpanded( groupPosition ))
            collapseGroup( groupPosition );
        else
            expandGroup( groupPosition );
    }

    @Override
    public final void onViewLongPressed( View view )
    {
        // Open the URL stored in the tag

        if( view.getTag() == null ) return;

        // Here the tag must be a String, which Uri.parse turns into the data of an ACTION_VIEW
        // intent.
        Context context = view.getContext();
        String privacyUrl = (String)( view.getTag() );

        // Launch only if some app can handle the intent

        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( privacyUrl ));
        // resolveActivity returns null when no installed activity matches, and startActivity would
        // then throw ActivityNotFoundException, so the launch is skipped.
        if( intent.resolveActivity( packageManager ) != null )
        {
            context.startActivity( intent );
        }
    }

    @Override
    public final void onToggled( CompoundButton vendorSwitch, boolean allow )
    {
        // The tag must be a non-null Long key; unboxing a null tag throws NullPointerException.
        long key = (long)( vendorSwitch.getTag() );

        // Store on changes

        if( allow != adapter.partnerLookup.isGranted(key) )
        {
            // The store is written and the adapter redrawn only when the switch disagrees with the
            // stored grant, so toggling to a value already stored causes no redraw.
            adapter.partnerLookup.update( key, allow );

            // Refresh child switches

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onViewSelected( View view )
    {
        Object tag = view.getTag();
        // Nothing is shown without a root layout to host the popup or a tag to describe.
        if (  rootLayout !=null && tag != null ) {
            // Show consent info

            ConsentPageBuilder consentData = rootLayout.consentData;
            if( consentData != null )
            {
                Resources resources = view.getResources();

                // A selected view's tag must be a ConsentBundle, or this cast throws
                // ClassCastException.
                ConsentBundle bundleInfo = (ConsentBundle) tag;

                // Purposes and special purposes, looked up by ID

                ConsentEntry[] purposes = consentData.purposes;
                ConsentEntry[] specials = consentData.specialPurposes;

                // Each unit string becomes a pattern of the form "%d <unit> ", and
                // SpanUtils.appendDuration receives all three patterns with each day count.
                String yearPlurals     = resources.getString( R.string.mcp_retention_year  );
                String yearsPlurals    = resources.getString( R.string.mcp_retention_month );
                String daysPlurals     = resources.getString( R.string.mcp_retention_day   );
                String retnItemYear  = "%d " + yearPlurals  + " ";
                String retnItemYears = "%d " + yearsPlurals + " ";
                String retnItemDays  = "%d " + daysPlurals  + " ";

                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append( "\n" );

                // Show standard retention name-bold, before items

                if( bundleInfo.stdRetention >= 0 )
                {
                    // The standard retention block is added only when stdRetention is 0 or more,
                    // so a negative value leaves it out.
                    SpanUtils.appendBold( builder, resources.getString( R.string.mcp_retention_std ), 1.0f );
                    builder.append( "\n" );

                    SpanUtils.appendDuration( builder, bundleInfo.stdRetention,
                            retnItemYear, retnItemYears, retnItemDays );
                    builder.append( "\n\n" );
                }

                // Retention per purpose, then per special purpose

                for( int r=0; r<bundleInfo.purposes.length; r++ )
                {
                    int purposeId = bundleInfo.purposes[r].purposeId;

                    // Only IDs from 1 to purposes.length - 1 are looked up, and a null slot is
                    // also skipped. For example, with purposes.length 5, IDs 1 to 4 are shown,
                    // while 0, negative IDs and 5 are dropped.
                    if(( purposeId > 0 ) && (purposeId < purposes.length))
                    {
                        ConsentEntry purposeInfo  = purposes[ purposeId ];
                        if( purposeInfo != null )
                        {
                            builder.append( purposeInfo.vendorName );
                            builder.append( "\n" );
                            SpanUtils.appendDuration( builder, bundleInfo.purposes[r].days,
                                    retnItemYear, retnItemYears, retnItemDays );
                            builder.append( "\n\n" );
                        }
                    }
                }

                // Special purposes follow the same rules, with IDs checked against specialPurposes
                // instead.
                for( int r=0; r<bundleInfo.specialPurposes.length; r++ )
                {
                    // Show retention length
                    int purposeId = bundleInfo.specialPurposes[r].purposeId;

                    if(( purposeId > 0 ) && (purposeId < specials.length))
                    {
                        ConsentEntry specialInfo  = specials[ purposeId ];
                        if( specialInfo != null )
                        {
                            builder.append( specialInfo.vendorName );
                            builder.append( "\n" );
                            SpanUtils.appendDuration( builder, bundleInfo.specialPurposes[r].days,
                                    retnItemYear, retnItemYears, retnItemDays );
                            builder.append( "\n\n" );
                        }
                    }
                }

                // Show it

                rootLayout.showMoreInfo( getResources().getString( R.string.mcp_cover_learn_more ), builder );
            }
        }
    }
}
