package consent.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

import consent.ui.ConsentRootLayout;

import links.LinkMovementHandler;

import ui.ConsentListAdapter;
import ui.ViewActionListener;

/** The list of a consent form page (purposes or partners): its rows act through the page. */
public abstract class ConsentListView extends ExpandableListView implements ViewActionListener {
    /**
     * All three start null and are set from outside.
     */
    public ConsentListAdapter adapter = null;
    public ConsentRootLayout rootLayout = null;
    public LinkMovementHandler linkHandler = null;

    public ConsentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
