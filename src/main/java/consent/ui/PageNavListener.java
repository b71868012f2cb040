package consent.ui;

import android.view.View;

import consent.AppPreferences;

/**
 * Moves in the consent form: 0 the terms are accepted (kept as "cTOS") and the ad page comes,
 * 1 back to the page before, 2 closes the "more info" panel.
 */
public final class PageNavListener implements View.OnClickListener {
    public final ConsentRootLayout root;
    public final int kind;

    public PageNavListener(ConsentRootLayout root, int kind) {
        this.root = root;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                // Accepting the terms is stored before page 4 is pushed: in memory at once, on
                // disk later.
                AppPreferences.getInstance(root.getContext()).putString("cTOS", "y");
                root.pushPage(4);
                break;
            case 1:
                root.goBack(false);
                break;
            // Any kind other than 0 and 1 closes the panel.
            default:
                root.hideMoreInfo();
                break;
        }
    }
}
