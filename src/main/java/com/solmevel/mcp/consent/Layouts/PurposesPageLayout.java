/*
 * Handles the actions on the consent list of purposes and keeps its switches in step with the
 * ConsentStore held by the adapter. Toggling a tagged switch writes the new grant and then walks
 * the whole view tree through syncSwitches, so every switch shows the stored value; the switch
 * with one special key also refreshes toggleLabel. A selected Request with extras becomes a styled
 * examples popup, while any other tag is passed as an int to showAdPartnersDialog. switchView and
 * toggleLabel start null, and the code that reads them acts only once both are set.
 */
package com.solmevel.mcp.consent.Layouts;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.solmevel.crossword_bg_krustoslovici.R;

import app.consent.SpanUtils;

import consent2.ConsentStore;

import ui.Request;
import ui.ViewActionListener;
import ui.ConsentPageListener;

import consent.list.ConsentListView;

/** A view for Purposes list in the approvals section. */
public class PurposesPageLayout extends ConsentListView
                                implements ConsentPageListener,

        ViewActionListener {

    // View IDs

    public SwitchCompat switchView = null;

    /**
     * Paired with switchView: updateToggleLabel shows the withdraw text while the switch is on and
     * the enable-all text while it is off.
     */
    public TextView toggleLabel = null;

    public PurposesPageLayout( Context context, AttributeSet attrs )
    {
        super( context, attrs );
    }

    // -- View category event handlers ---------------------------------------

    @Override
    public final void onDismissed()
    {
        // Toggle the enable-all switch

        if( switchView != null && toggleLabel != null )
        {
            // Flips the enable-all switch, then relabels it so the label matches the new state.
            switchView.setChecked( !switchView.isChecked() );
            updateToggleLabel();
        }
    }

    @Override
    public final void onViewTapped( View view )
    {
        if( view.getTag() == null ) return;
        // As in the partner list, the tag must be an Integer group position; a tap flips that
        // group between expanded and collapsed.
        int groupPosition = (int)( view.getTag() );

        if( isGroupExpanded( groupPosition ))
            collapseGroup( groupPosition );
        else
            expandGroup( groupPosition );
    }

    @Override
    public final void onViewLongPressed( View view )
    {
        // Slide the current page out and page 5 in

        if (rootLayout != null)
        {
            // Slides the current page out, shows page 5 sliding in, and then records 5 on
            // pageStack.
            rootLayout.removeCurrentPage( AnimationUtils.loadAnimation( rootLayout.getContext(), R.anim.mcp_slide_out_rl ));
            rootLayout.showPage( 5, AnimationUtils.loadAnimation( rootLayout.getContext(), R.anim.mcp_slide_in_rl ));
            rootLayout.pageStack.add( 5 );
        }
    }

    @Override
    public final void onToggled( CompoundButton vendorSwitch, boolean allow )
    {
        // Store the change and sync all switches

        if(( vendorSwitch.getTag() != null ) && ((long)( vendorSwitch.getTag() ) != 0 ))
        {
            // A null tag or a tag of 0 is ignored; any other tag must be a Long key.
            long key = (long)( vendorSwitch.getTag() );

            if( adapter.partnerLookup.isGranted(key) != allow )
            {
                adapter.partnerLookup.update( key, allow );

                // Only a real change is stored, after which every switch from this view down is
                // resynced with the store.
                syncSwitches( this );
            }
        }
    }

    @Override
    public final void onViewSelected( View view )
    {
        Object tagObj = view.getTag();

        if( rootLayout != null && tagObj != null )
        {
            if( tagObj instanceof Request )
            {
                // A Request with an empty extras array shows nothing, because it neither opens a
                // popup nor falls through to the partner dialog.
                Request gEntry = (Request)tagObj;

                // Only entries with examples show a popup

                if( gEntry.extras.length != 0 )
                {

                    // Examples popup info

                    String labelInfo = getResources().getString( R.string.mcp_ads_page_examples );
                    String descInfo  = gEntry.tag;
                    String[] examplesInfo = gEntry.extras;

                    SpannableStringBuilder objectInfo = new SpannableStringBuilder();

                    SpanUtils.appendSpacer( objectInfo, 0.25f );
                    objectInfo.append( descInfo );
                    // Bold and 1.1x size run from offset 2 to the current end, so the builder's
                    // first two characters stay unstyled. Since the spans end exclusively, the
                    // examples appended afterwards are not covered by them.
                    objectInfo.setSpan( new StyleSpan( Typeface.BOLD ), 2, objectInfo.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE );
                    objectInfo.setSpan( new RelativeSizeSpan( 1.1f ), 2, objectInfo.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE );

                    for( String e: examplesInfo )
                    {
                        // Each example is preceded by a full-size spacer.
                        SpanUtils.appendSpacer( objectInfo, 1.0f );
                        objectInfo.append( e );
                    }

                    rootLayout.showMoreInfo( labelInfo, objectInfo );

                    return;
                }
            }
            else
            {
                // Any tag that is not a Request must be an Integer, because it is unboxed into the
                // dialog's int argument.
                rootLayout.showAdPartnersDialog((int) tagObj );
            }
        }
    }

    // Syncs every switch below the group with the stored consent state,
    // descending into nested view groups

    public final void syncSwitches( ViewGroup group )
    {
        ConsentStore consentStore =
                this.adapter.partnerLookup;
        // The key encoded from 3 and 2 marks the one switch whose change also refreshes
        // toggleLabel.
        long specialKey  = ConsentStore.encodeKey( 3, 2 );

        for( int v = 0; v < group.getChildCount(); v++ )
        {
            View view = group.getChildAt(v);

            // Tagged switches are synced and not searched further. Other view groups are descended
            // into recursively, so switches at any depth are reached.
            if(( view instanceof SwitchCompat ) && ( (SwitchCompat)view ).getTag() != null )
            {
                SwitchCompat child = (SwitchCompat)view;
                long key = (long)child.getTag();

                boolean allowed = consentStore.isGranted(key);
                // setChecked is called only when a switch is out of step with the store, so
                // matching switches are left untouched.
                if( allowed != child.isChecked() )
                {
                    child.setChecked( allowed );

                    // toggle label up

                    if( key == specialKey ) updateToggleLabel();
                }
            }
            else
            {
                if( view instanceof ViewGroup )
                {
                    syncSwitches( (ViewGroup)view );
                }
            }
        }
    }

    public final void updateToggleLabel()
    {
        // Does nothing until both views are set.
        if( switchView != null && toggleLabel != null )
        {

            toggleLabel.setText( switchView.isChecked() ?
                    R.string.mcp_purposes_withdraw :
                    R.string.mcp_enable_all );
        }
    }
}
