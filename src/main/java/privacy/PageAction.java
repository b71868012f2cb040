package privacy;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.solmevel.crossword_bg_krustoslovici.AboutSettings.AboutPageV2Layout;

import ads.AdsState;

import app.callback.TaskRunnable;
import app.dialog.LoadDialog;
import app.dialog2.DeleteDataDialog;
import app.dialog2.OtherRequestDialog;

import consent.ui.StateTracker;

/**
 * Clicks of the About page: id 0 the header's back arrow, 1 contact, and in the privacy panel 2
 * "delete my data", 3 "other request", 4 the consent settings.
 */
public final class PageAction implements View.OnClickListener {
    public final AboutPageV2Layout layout;
    public final int id;

    public PageAction(AboutPageV2Layout layout, int id) {
        this.layout = layout;
        this.id = id;
    }

    @Override
    public void onClick(View v) {
        // Looked up for every id, though only the dialogs use it.
        FragmentManager manager = layout.activity.getSupportFragmentManager();
        switch (id) {
            case 0:
                // Back in the same order as the back key: form, then panel, then the page.
                layout.activity.onBackPressed();
                return;
            case 1:
                AdsState.contactUs(layout.getContext());
                return;
            case 2:
                // The tags name the dialogs in the fragment manager.
                new DeleteDataDialog().show(manager, "AboutDeleteData");
                return;
            case 3:
                new OtherRequestDialog().show(manager, "AboutOtherReq");
                return;
            // Covers id 4 and any other id.
            default:
                // The form opens at once when its vendor list is loaded; otherwise the load dialog
                // waits for the list and then opens it.
                if (!layout.showConsentForm()) {
                    // The tracker may not exist yet. The load dialog is shown in either case.
                    StateTracker tracker = StateTracker.instance;
                    if (tracker != null) {
                        tracker.controller.fetchIfDue(true);
                    }
                    LoadDialog dialog = new LoadDialog();
                    // This is the task the dialog runs once the list has arrived.
                    dialog.pendingTask = new TaskRunnable(11, layout);
                    dialog.show(manager, "AboutMCP");
                }
        }
    }
}
