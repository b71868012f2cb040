/*
 * Turns two parallel lists of Request items into the rows of an expandable consent list: groups
 * holds one item per group, and children.get(g) holds the items shown under group g. getGroupView
 * and getChildView both pass the item, its group position and an expanded flag to bindView.
 * bindView switches on item.kind, inflates that kind's row layout the first time, and then
 * refreshes text, backgrounds, visibility, tags and switch states on every bind. Listeners are
 * attached only at inflation and forward events to purposesListener. Switch states come from
 * partnerLookup, and the purpose, feature and data-category tables come from the
 * ConsentPageBuilder.
 */
package ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;

import com.solmevel.crossword_bg_krustoslovici.R;
import com.solmevel.mcp.consent.Layouts.PurposesPageLayout;
import com.solmevel.mcp.consent.Utils.URLSpanWithoutUnderline;

import app.consent.ConsentEntry;
import app.consent.ConsentPageBuilder;
import app.consent.SpanUtils;

import consent2.ConsentStore;

import links.LinkMovementHandler;

import consent.list.ConsentListView;

import consent.ConsentFonts;

import common.CacheStore;

import util.UrlUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * item.kind serves as both the group and child view type, so the list only hands bindView a
 * recycled view that was inflated for the same kind. Each case can therefore treat a non-null
 * recycled root as its own layout, with its one-time setup already done.
 */
public final class ConsentListAdapter extends BaseExpandableListAdapter {
    /**
     * Text views in each row layout that receive ConsentFonts.bodyFont through applyTypeface when
     * that layout is inflated; each array is used by the bindView case with the matching layout.
     */
    public static final int[] onlyTextIds = new int[]{R.id.mcp_only_text};
    public static final int[] titleSwitchIds = new int[]{R.id.mcp_title_switch_title};
    public static final int[] expandableIds = new int[]{R.id.mcp_expandable_title};
    public static final int[] stackIds = new int[]{R.id.mcp_stack_title, R.id.mcp_stack_text, R.id.mcp_stack_consent_title, R.id.mcp_stack_interest_title};
    public static final int[] masterIds = new int[]{R.id.mcp_master_title, R.id.mcp_master_title_link};
    public static final int[] linkIds = new int[]{R.id.mcp_link_to_title};
    public static final int[] subviewLinkIds = new int[]{R.id.mcp_subview_with_link_text, R.id.mcp_subview_with_link_examples, R.id.mcp_subview_with_link_vendors};
    /**
     * Shared by both partner-details cases, which inflate the same layout.
     */
    public static final int[] partnerIds = new int[]{R.id.mcp_partners_spurp, R.id.mcp_partners_purp, R.id.mcp_partners_feat, R.id.mcp_partners_preleg, R.id.mcp_partners_leg_title, R.id.mcp_partners_leg_list, R.id.mcp_partners_data};
    /**
     * Legitimate-interest views in the partner layout; case 9 shows or hides all four together,
     * depending on whether the item's policyVersion is non-zero.
     */
    public static final int[] partnerLegIds = new int[]{R.id.mcp_partners_preleg, R.id.mcp_partners_leg_title, R.id.mcp_partners_leg_switch, R.id.mcp_partners_leg_list};
    /**
     * Case 11 hides every one of these once, at inflation; because view types keep kinds apart, a
     * case-9 row never receives a view with these sections hidden.
     */
    public static final int[] partnerHideIds = new int[]{R.id.mcp_partners_purp, R.id.mcp_partners_spurp, R.id.mcp_partners_feat, R.id.mcp_partners_preleg, R.id.mcp_partners_leg_title, R.id.mcp_partners_leg_switch, R.id.mcp_partners_leg_list, R.id.mcp_partners_data, R.id.mcp_partner_details_retention, R.id.mcp_partner_details_claim};

    /**
     * Target of every click and switch change in the rows, reached through the ClickDispatcher and
     * CheckedChangeDispatcher objects created at inflation.
     */
    public final ConsentListView purposesListener;
    /**
     * Queried for group expansion when cases 2 and 4 choose a row background.
     */
    public final ConsentListView expandableList;
    public final ArrayList groups;
    /**
     * One list per group, indexed like groups; a null entry counts as no children in
     * getChildrenCount.
     */
    public final ArrayList children;
    public final ConsentEntry[] purposeDefs;
    public final ConsentEntry[] specialFeatureDefs;
    public final ConsentEntry[] featureDefs;
    /**
     * Indexed by bit position of the data-category mask in case 9.
     */
    public final CacheStore[] dataCategories;
    /**
     * Decides whether a switch is checked from the bits stored in its tag; see setSwitchState.
     */
    public final ConsentStore partnerLookup;
    /**
     * Cast to PurposesPageLayout in case 7; when null, the master switch and label are not handed
     * to any page.
     */
    public final ConsentPageListener pageLayout;
    public final LayoutInflater inflater;

    /**
     * Applied only when a stack or partner-details row is inflated, so it has to be set before
     * those rows are first built; views inflated while it is null keep no movement method.
     */
    public LinkMovementHandler linkMovementMethod = null;
    /**
     * Pixels per density-independent pixel, densityDpi / 160; for example, 480 dpi gives 3.0.
     */
    public final float density;

    /**
     * Sets caption and handler, and applies the body font only when one is configured; otherwise
     * the button keeps its layout font.
     */
    public static void setButton(AppCompatButton owner, int caption, View.OnClickListener handler) {
        owner.setText(caption);
        owner.setOnClickListener(handler);
        if (ConsentFonts.bodyFont != null) {
            owner.setTypeface(ConsentFonts.bodyFont);
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden view takes no space in the row.
     */
    public static void setTagAndVisibility(TextView target, Object data, boolean visible) {
        target.setTag(data);
        target.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing without a body font; otherwise every id must resolve to a TextView inside
     * container, or the cast or the call fails.
     */
    public static void applyTypeface(View container, int[] viewIds) {
        if (ConsentFonts.bodyFont != null) {
            for (int viewId : viewIds) {
                ((TextView) container.findViewById(viewId)).setTypeface(ConsentFonts.bodyFont);
            }
        }
    }

    /**
     * A null contents hides the view entirely; non-null contents shows it again, which matters
     * because a recycled row may have hidden it for a previous item.
     */
    public static void setTextOrHide(View parent, int viewId, SpannableStringBuilder contents) {
        TextView target = (TextView) parent.findViewById(viewId);
        if (contents == null) {
            target.setVisibility(View.GONE);
        } else {
            target.setVisibility(View.VISIBLE);
            target.setText(contents);
        }
    }

    /**
     * Returns the root for item, reusing recycled when it is non-null and inflating the kind's
     * layout otherwise. position is always the group position, also for child rows. Fonts,
     * listeners and fixed labels are set only in the inflate branch. Anything that varies per item
     * is reset on every bind, because the same view is later reused for other rows.
     */
    public final View bindView(View recycled, Request item, int position, boolean isExpanded) {
        View root;
        switch (item.kind) {
            case 2: {
                root = recycled;
                if (recycled == null) {
                    root = inflater.inflate(R.layout.mcp_expandable_view, null);
                    applyTypeface(root, expandableIds);
                }
                // Separator background only when the item is marked repeating and its group is
                // currently collapsed.
                root.setBackgroundResource(item.repeating && !expandableList.isGroupExpanded(position) ? R.drawable.mcp_white_container_with_separator_night : R.drawable.mcp_white_container_night);
                ((ImageView) root.findViewById(R.id.mcp_expandable_icon)).setImageResource(isExpanded ? R.drawable.mcp_expand_open : R.drawable.mcp_expand_closed);
                ((TextView) root.findViewById(R.id.mcp_expandable_title)).setText(item.tag);
                break;
            }
            case 11: {
                root = recycled;
                if (recycled == null) {
                    root = inflater.inflate(R.layout.mcp_partner_details, null);
                    AppCompatButton v = (AppCompatButton) root.findViewById(R.id.mcp_partner_details_link);
                    // The listener is attached once; the tag it travels with is refreshed below
                    // with item.message on every bind.
                    setButton(v, R.string.mcp_partner_view_policy, new ClickDispatcher(purposesListener, 2));
                    applyTypeface(root, partnerIds);
                    // Hidden only at inflation; later binds leave these views alone, so they stay
                    // hidden for every reuse of this view.
                    for (int i = 0; i < partnerHideIds.length; ++i) {
                        root.findViewById(partnerHideIds[i]).setVisibility(View.GONE);
                    }
                }
                setRowBackground(root, item, position);
                root.findViewById(R.id.mcp_partner_details_link).setTag(item.message);
                break;
            }
            case 8: {
                root = recycled;
                if (recycled == null) {
                    root = inflater.inflate(R.layout.mcp_link_to_page, null);
                    applyTypeface(root, linkIds);
                    // The whole row is clickable, with the same handler for every item bound into
                    // it.
                    root.setOnClickListener(new ClickDispatcher(purposesListener, 2));
                }
                root.setBackgroundResource(R.drawable.mcp_white_container_night);
                ((TextView) root.findViewById(R.id.mcp_link_to_title)).setText(item.tag);
                break;
            }
            case 5: {
                root = recycled;
                if (recycled == null) {
                    root = inflater.inflate(R.layout.mcp_subview_with_link, null);
                    TextView v = (TextView) root.findViewById(R.id.mcp_subview_with_link_examples);
                    // Fixed label text, listener and font for the examples link, set once.
                    setLinkText(v, R.string.mcp_ads_page_examples);
                    root.findViewById(R.id.mcp_subview_with_link_vendors).setOnClickListener(new ClickDispatcher(purposesListener, 3));
                    applyTypeface(root, subviewLinkIds);
                }
                setRowBackground(root, item, position);
                ((TextView) root.findViewById(R.id.mcp_subview_with_link_text)).setText(item.title);
                // The examples link appears only when item.extras is non-empty, and carries the
                // whole item as its tag.
                setTagAndVisibility((TextView) root.findViewById(R.id.mcp_subview_with_link_examples), item, item.extras.length != 0);
                TextView v2 = (TextView) root.findViewById(R.id.mcp_subview_with_link_vendors);
                // The vendor count comes from item.listener.cookieMaxAge, formatted into the
                // localized pattern with English digits; a zero priority hides the view just
                // after.
                if ((item.priority != 0) && (item.listener != null)) {
                    v2.setText(String.format(Locale.ENGLISH, root.getResources().getString(R.string.mcp_ads_page_vendors_cnt), item.listener.cookieMaxAge));
                }
                setTagAndVisibility(v2, item.priority, item.priority != 0);
                break;
            }
            case 4: {
                root = recycled;
                if (recycled == null) {
                    root = inflater.inflate(R.layout.mcp_title_with_switch, null);
                    applyTypeface(root, titleSwitchIds);
                    // Every switch change goes to the same dispatcher; the bits in the switch's
                    // tag tell rows apart.
                    root.setOnClickListener(new ClickDispatcher(purposesListener, 1));
                    ((SwitchCompat) root.findViewById(R.id.mcp_title_switch_switch)).setOnCheckedChangeListener(new CheckedChangeDispatcher(0, purposesListener));
                }
                // Refreshed on each bind, since this view may have been built for another group
                // position.
                root.setTag(position);
                root.setBackgroundResource(item.repeating && !expandableList.isGroupExpanded(position) ? R.drawable.mcp_white_container_with_separator_night : R.drawable.mcp_white_container_night);
                ((ImageView) root.findViewById(R.id.mcp_title_switch_icon)).setImageResource(isExpanded ? R.drawable.mcp_expand_open : R.drawable.mcp_expand_closed);
                ((TextView) root.findViewById(R.id.mcp_title_switch_title)).setText(item.tag);
                SwitchCompat v3 = (SwitchCompat) root.findViewById(R.id.mcp_title_switch_switch);
                // INVISIBLE keeps the switch's space in the row; its bits come from startTime, so
                // it is only bound when startTime is non-zero.
                v3.setVisibility(item.startTime != 0 ? View.VISIBLE : View.INVISIBLE);
                if (item.startTime != 0) {
                    setSwitchState(v3, item.startTime);
                }
                break;
            }
            case 6: {
                root = recycled;
                if (recycled == null) {
                    root = inflater.inflate(R.layout.mcp_stack_subview, null);
                    applyTypeface(root, stackIds);
                    ((SwitchCompat) root.findViewById(R.id.mcp_stack_consent)).setOnCheckedChangeListener(new CheckedChangeDispatcher(0, purposesListener));
                    ((SwitchCompat) root.findViewById(R.id.mcp_stack_interest)).setOnCheckedChangeListener(new CheckedChangeDispatcher(0, purposesListener));
                    // Both links share the same dispatcher and differ by the tags set on each
                    // bind: the item for examples, and priority for vendors.
                    setLinkText((TextView) root.findViewById(R.id.mcp_stack_examples), R.string.mcp_ads_page_examples);
                    setLinkText((TextView) root.findViewById(R.id.mcp_stack_vendors), R.string.mcp_ads_page_vendors);
                    TextView view2 = (TextView) root.findViewById(R.id.mcp_stack_interest_title);
                    // The interest title later holds a link span; it only responds to touches if a
                    // movement method was available at inflation.
                    if (linkMovementMethod != null) {
                        view2.setLinksClickable(true);
                        view2.setMovementMethod(linkMovementMethod);
                    }
                }
                root.setBackgroundResource(R.drawable.mcp_white_container_night);
                ((TextView) root.findViewById(R.id.mcp_stack_title)).setText(item.tag);
                ((TextView) root.findViewById(R.id.mcp_stack_text)).setText(item.title);
                TextView view3 = (TextView) root.findViewById(R.id.mcp_stack_consent_title);
                // This kind needs a non-null item.listener; its cookieMaxAge is the number shown
                // in the consent title.
                int consentCount = item.listener.cookieMaxAge;
                if (view3 != null) {
                    view3.setText(String.format(Locale.ENGLISH, view3.getResources().getString(R.string.mcp_purposes_consent), consentCount));
                }
                // The consent switch is bound to startTime bits and the interest switch to endTime
                // bits.
                setSwitchState((SwitchCompat) root.findViewById(R.id.mcp_stack_consent), item.startTime);
                setSwitchState((SwitchCompat) root.findViewById(R.id.mcp_stack_interest), item.endTime);
                setTagAndVisibility((TextView) root.findViewById(R.id.mcp_stack_examples), item, true);
                setTagAndVisibility((TextView) root.findViewById(R.id.mcp_stack_vendors), item.priority, true);
                // An endTime of zero means there are no interest bits, so the title and switch are
                // hidden; otherwise both are shown again and the title is rebuilt.
                if (item.endTime == 0L) {
                    root.findViewById(R.id.mcp_stack_interest_title).setVisibility(View.GONE);
                    root.findViewById(R.id.mcp_stack_interest).setVisibility(View.GONE);
                    break;
                } else {
                    root.findViewById(R.id.mcp_stack_interest_title).setVisibility(View.VISIBLE);
                    root.findViewById(R.id.mcp_stack_interest).setVisibility(View.VISIBLE);
                    TextView interestTitle = (TextView) root.findViewById(R.id.mcp_stack_interest_title);
                    Resources res = root.getResources();
                    int count = item.listener.flags;
                    SpannableStringBuilder text = new SpannableStringBuilder();
                    // Count from item.listener.flags, then a space and a "(?)" link appended by
                    // SpanUtils; underlines are stripped after setText, so they act on the text
                    // the view now holds.
                    text.append(String.format(Locale.ENGLISH, res.getString(R.string.mcp_purposes_legitimate_interest), count));
                    text.append(" ");
                    SpanUtils.appendLink(text, "(?)", "https://solmevel.com/mcp_legitimate_interest", null, false);
                    interestTitle.setText(text);
                    SpanUtils.stripUnderlines(interestTitle);
                    break;
                }
            }
            case 7: {
                root = recycled;
                if (recycled == null) {
                    root = inflater.inflate(R.layout.mcp_master_title_with_switch, null);
                    applyTypeface(root, masterIds);
                    TextView v4 = (TextView) root.findViewById(R.id.mcp_master_title_link);
                    SwitchCompat s = (SwitchCompat) root.findViewById(R.id.mcp_master_switch);
                    v4.setOnClickListener(new ClickDispatcher(purposesListener, 0));
                    s.setOnCheckedChangeListener(new CheckedChangeDispatcher(0, purposesListener));
                    // The switch and label are handed to the page only when this row is first
                    // inflated, not on later binds.
                    if (pageLayout != null) {
                        PurposesPageLayout layout = (PurposesPageLayout) pageLayout;
                        layout.switchView = s;
                        layout.toggleLabel = v4;
                    }
                }
                root.setBackgroundResource(R.drawable.mcp_white_container_night);
                SwitchCompat v5 = (SwitchCompat) root.findViewById(R.id.mcp_master_switch);
                setSwitchState(v5, item.startTime);
                TextView view4 = (TextView) root.findViewById(R.id.mcp_master_title);
                TextView view5 = (TextView) root.findViewById(R.id.mcp_master_title_link);
                // In layout mode 3, an item titled "ONLY" shows the link label in place of the
                // title. The switch turns INVISIBLE, so it keeps its space but cannot be seen.
                if ((ConsentFonts.layoutMode == 3) && item.title.equals("ONLY")) {
                    view4.setVisibility(View.GONE);
                    view5.setVisibility(View.VISIBLE);
                    v5.setVisibility(View.INVISIBLE);
                    if (pageLayout != null) {
                        PurposesPageLayout layout = (PurposesPageLayout) pageLayout;
                        // The page refreshes its label on each bind in this mode, using the views
                        // registered at inflation.
                        layout.updateToggleLabel();
                    }
                } else {
                    // The other branch restores all three visibilities, since a recycled view may
                    // come from the "ONLY" state.
                    view4.setVisibility(View.VISIBLE);
                    view5.setVisibility(View.GONE);
                    v5.setVisibility(View.VISIBLE);
                    view4.setText(item.tag);
                }
                break;
            }
            case 1: {
                root = recycled;
                if (recycled == null) {
                    root = inflater.inflate(R.layout.mcp_only_text, null);
                    applyTypeface(root, onlyTextIds);
                }
                ((TextView) root.findViewById(R.id.mcp_only_text)).setText(item.title);
                break;
            }
            case 3: {
                root = recycled;
                if (recycled == null) {
                    root = inflater.inflate(R.layout.mcp_header, null);
                    // Headers use the title font rather than the body font.
                    if (ConsentFonts.titleFont != null) {
                        ((TextView) root.findViewById(R.id.mcp_header_title)).setTypeface(ConsentFonts.titleFont);
                    }
                }
                ((TextView) root.findViewById(R.id.mcp_header_title)).setText(item.tag);
                break;
            }
            case 10: {
                root = recycled;
                if (recycled == null) {
                    root = inflater.inflate(R.layout.mcp_ui_gap, null);
                }
                // The height in pixels is startTime dp times density; for example, 8 at a density
                // of 3.0 gives 24 pixels.
                root.findViewById(R.id.mcp_gap).getLayoutParams().height = (int) (item.startTime * density);
                break;
            }
            case 9: {
                root = recycled;
                if (recycled == null) {
                    root = inflater.inflate(R.layout.mcp_partner_details, null);
                    // Labels, listeners and fonts for the partner buttons and the
                    // legitimate-interest switch are set once here.
                    TextView text5 = (TextView) root.findViewById(R.id.mcp_partners_leg_title);
                    text5.setText(R.string.mcp_partner_leg_interest);
                    setButton((AppCompatButton) root.findViewById(R.id.mcp_partner_details_retention), R.string.mcp_partner_view_retention, new ClickDispatcher(purposesListener, 3));
                    setButton((AppCompatButton) root.findViewById(R.id.mcp_partner_details_claim), R.string.mcp_partner_view_leg_claim, new ClickDispatcher(purposesListener, 2));
                    setButton((AppCompatButton) root.findViewById(R.id.mcp_partner_details_link), R.string.mcp_partner_view_policy, new ClickDispatcher(purposesListener, 2));
                    ((SwitchCompat) root.findViewById(R.id.mcp_partners_leg_switch)).setOnCheckedChangeListener(new CheckedChangeDispatcher(0, purposesListener));
                    TextView view6 = (TextView) root.findViewById(R.id.mcp_partners_data);
                    if (linkMovementMethod != null) {
                        view6.setLinksClickable(true);
                        view6.setMovementMethod(linkMovementMethod);
                    }
                    applyTypeface(root, partnerIds);
                }
                Resources res = root.getResources();
                setRowBackground(root, item, position);
                // Each line pairs a header with a bitmask and its definition table; whenever
                // SpanUtils returns null, setTextOrHide hides that section.
                setTextOrHide(root, R.id.mcp_partners_spurp, SpanUtils.buildPurposeSpan(res.getString(R.string.mcp_partner_special_header), item.callback.featureCount, specialFeatureDefs));
                setTextOrHide(root, R.id.mcp_partners_purp, SpanUtils.buildPurposeSpan(res.getString(R.string.mcp_partner_consent_header), item.callback.purposeCount, purposeDefs));
                setTextOrHide(root, R.id.mcp_partners_feat, SpanUtils.buildPurposeSpan(res.getString(R.string.mcp_partner_features_header), item.callback.cacheSeconds, featureDefs));
                String header = res.getString(R.string.mcp_partner_data_header);
                int vendorListVersion = item.callback.vendorListVersion;
                // The data section exists only when retryCount, used as a bitmask over
                // dataCategories, is non-zero; a null builder hides the view.
                SpannableStringBuilder text = item.callback.retryCount != 0 ? new SpannableStringBuilder() : null;
                if (text != null) {
                    text.append(header);
                    // Flag 17 is SPAN_INCLUSIVE_EXCLUSIVE, so the bold covers the header but not
                    // the ": " and names appended after it.
                    text.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), 17);
                    text.append(": ");
                    boolean first = true;
                    int i2 = 0;
                    // Bit i selects dataCategories[i]; first keeps the separator off the first
                    // name. For example, retryCount 5 sets bits 0 and 2 and gives "name0 | name2".
                    // Bits at or past the table length are ignored.
                    while (i2 < dataCategories.length) {
                        if ((item.callback.retryCount & (1 << i2)) != 0) {
                            if (!first) {
                                text.append(" | ");
                            }
                            first = false;
                            text.append(dataCategories[i2].name);
                        }
                        ++i2;
                    }
                    text.append("  ");
                    int pos = text.length();
                    text.append(res.getString(R.string.mcp_cover_learn_more));
                    // The learn-more link runs from pos to the end, and its URL is built from
                    // vendorListVersion.
                    text.setSpan(new URLSpanWithoutUnderline(UrlUtils.buildUrl("https://solmevel.com/mcp/", vendorListVersion)), pos, text.length(), 17);
                }
                setTextOrHide(root, R.id.mcp_partners_data, text);
                // A non-zero policyVersion is also the legitimate-interest purpose mask used below.
                int legitimateVisibility = (item.callback.policyVersion != 0) ? View.VISIBLE : View.GONE;
                for (int i2 = 0; i2 < partnerLegIds.length; ++i2) {
                    root.findViewById(partnerLegIds[i2]).setVisibility(legitimateVisibility);
                }
                // The heading is bold at 1.1 times size, followed by the partner's consentString
                // in guillemets and the explanatory text.
                if (item.callback.policyVersion != 0) {
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    SpanUtils.appendBold(builder, res.getString(R.string.mcp_partner_leg_int_header), 1.1F);
                    builder.append('«');
                    builder.append(item.callback.consentString);
                    builder.append("» ");
                    builder.append(res.getString(R.string.mcp_partner_leg_int_text));
                    setTextOrHide(root, R.id.mcp_partners_preleg, builder);
                    int mask = item.callback.policyVersion;
                    SpannableStringBuilder builder2 = new SpannableStringBuilder();
                    // Lists the names of the purposes whose bits are set in the policyVersion
                    // mask.
                    SpanUtils.appendPurposeNames(builder2, mask, purposeDefs);
                    setTextOrHide(root, R.id.mcp_partners_leg_list, builder2);
                    setSwitchState((SwitchCompat) root.findViewById(R.id.mcp_partners_leg_switch), item.startTime);
                }
                // Retention data rides on the button's tag and is refreshed per bind.
                root.findViewById(R.id.mcp_partner_details_retention).setTag(item.callback.retention);
                AppCompatButton b = (AppCompatButton) root.findViewById(R.id.mcp_partner_details_claim);
                b.setTag(item.callback.legIntClaimUrl);
                // The claim and policy buttons hide when their string is empty; the cast and
                // isEmpty need the callback to supply non-null strings.
                b.setVisibility(((String) b.getTag()).isEmpty() ? View.GONE : View.VISIBLE);
                AppCompatButton b2 = (AppCompatButton) root.findViewById(R.id.mcp_partner_details_link);
                b2.setTag(item.callback.tcString);
                b2.setVisibility(((String) b2.getTag()).isEmpty() ? View.GONE : View.VISIBLE);
                break;
            }
            default:
                return null;
        }
        return root;
    }

    /**
     * Separator only when this item and the item of group groupPosition are both marked repeating;
     * a child passes its group's position, so a repeating child under a non-repeating group gets
     * the plain background.
     */
    public final void setRowBackground(View v, Request item, int groupPosition) {
        v.setBackgroundResource(item.repeating && ((Request) groups.get(groupPosition)).repeating ? R.drawable.mcp_white_container_with_separator_night : R.drawable.mcp_white_container_night);
    }

    /**
     * Attaches the same dispatcher code for every link text set this way; which item it concerns
     * comes from the tag set at bind time.
     */
    public final void setLinkText(TextView target, int id) {
        target.setOnClickListener(new ClickDispatcher(purposesListener, 3));
        target.setText(id);
        if (ConsentFonts.bodyFont != null) {
            target.setTypeface(ConsentFonts.bodyFont);
        }
    }

    /**
     * The tag is set before setChecked, because setChecked notifies the attached
     * OnCheckedChangeListener when the state changes; a listener reading the tag during that
     * callback then sees this row's bits.
     */
    public final void setSwitchState(SwitchCompat owner, long bits) {
        owner.setTag(bits);
        owner.setChecked(partnerLookup.isGranted(bits));
    }

    /**
     * Copies the definition tables and codec out of source once; later changes to these fields in
     * source are not picked up.
     */
    public ConsentListAdapter(Context context, ViewActionListener listener, ConsentListView parent, PurposesPageLayout layout, ConsentPageBuilder source, ArrayList groupRoot, ArrayList groupChildren) {
        // The listener passed in must also be a ConsentListView, or this cast fails.
        purposesListener = (ConsentListView) listener;
        expandableList = parent;
        pageLayout = layout;
        // Used only to convert gap heights to pixels.
        density = (float) context.getResources().getDisplayMetrics().densityDpi / 160.0F;
        inflater = LayoutInflater.from(context);
        purposeDefs = source.purposes;
        specialFeatureDefs = source.specialPurposes;
        featureDefs = source.features;
        dataCategories = source.dataCategories;
        partnerLookup = source.codec;
        groups = groupRoot;
        children = groupChildren;
    }

    @Override
    public final Object getChild(int parentPosition, int childPosition) {
        // Throws for positions outside the stored lists; there is no null check on the group's
        // child list.
        return ((ArrayList) children.get(parentPosition)).get(childPosition);
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        // Encodes both positions, for example group 2 and child 4 give 3 * 50000 + 5 = 150005; ids
        // stay distinct while a group has fewer than 50000 children.
        return (groupPosition + 1) * 50000L + (childPosition + 1);
    }

    @Override
    public final int getChildType(int groupPosition, int childPosition) {
        ArrayList kids = (ArrayList) children.get(groupPosition);
        // Must stay below getChildTypeCount for view recycling to work.
        return ((Request) kids.get(childPosition)).kind;
    }

    @Override
    public final int getChildTypeCount() {
        // Kinds handled by bindView run from 1 to 11, all within the 0 to 11 range this count
        // allows.
        return 12;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View recycled, ViewGroup parent) {
        ArrayList kids = (ArrayList) children.get(groupPosition);
        Request x = (Request) kids.get(childPosition);
        // Children never use the expanded icon state, and they pass their group's position, which
        // setRowBackground uses to look up the group item.
        return bindView(recycled, x, groupPosition, false);
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        ArrayList kids = (ArrayList) children.get(groupPosition);
        // A null child list counts as an empty group.
        return kids == null ? 0 : kids.size();
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public final int getGroupCount() {
        return groups.size();
    }

    @Override
    public final long getGroupId(int groupPosition) {
        // Group ids start at 1 and follow position, so they shift when groups are inserted or
        // removed.
        return groupPosition + 1;
    }

    @Override
    public final int getGroupType(int groupPosition) {
        return ((Request) groups.get(groupPosition)).kind;
    }

    @Override
    public final int getGroupTypeCount() {
        return 12;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View recycled, ViewGroup parent) {
        Request x = (Request) groups.get(groupPosition);
        return bindView(recycled, x, groupPosition, isExpanded);
    }

    @Override
    public final boolean hasStableIds() {
        // Ids depend on positions rather than items, so they are reported as unstable.
        return false;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row reports itself as selectable, whatever its kind.
        return true;
    }
}
