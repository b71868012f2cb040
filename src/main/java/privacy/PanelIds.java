package privacy;

import com.solmevel.crossword_bg_krustoslovici.R;

/** Views of the About page's privacy panel. */
public final class PanelIds {
    /**
     * headerIds and bodyIds share one order: ads, delete, other, consent settings. Index i of one
     * belongs with index i of the other.
     */
    public static final int[] headerIds = {
            R.id.priv_set_ads_title,
            R.id.priv_set_delete_title,
            R.id.priv_set_other_title,
            R.id.priv_set_mcp_title
    };

    /**
     * The consent title and text here also appear in consentRowIds.
     */
    public static final int[] bodyIds = {
            R.id.priv_set_ads_text,
            R.id.priv_set_delete_text,
            R.id.priv_set_other_text,
            R.id.priv_set_mcp_text
    };

    /** Texts with links, handled by the page's onUrlClicked. */
    public static final int[] linkTextIds = {
            R.id.priv_set_intro,
            R.id.priv_set_ads_links,
            R.id.priv_set_delete_note,
            R.id.priv_set_other_note,
            R.id.priv_set_mcp_note
    };

    /** Rows shown only where ad consent is required. */
    public static final int[] consentRowIds = {
            R.id.priv_set_mcp_title,
            R.id.priv_set_mcp_text,
            R.id.priv_set_mcp,
            R.id.priv_set_mcp_note
    };
}
