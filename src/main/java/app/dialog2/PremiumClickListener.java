/*
 * Reacts to DeleteConfirmDialog's buttons. The positive button sets the stored value for the
 * selected crossword to 2. Whichever button is pressed, the listener then asks the host activity
 * to open that crossword.
 */
package app.dialog2;

import android.app.Activity;
import android.content.DialogInterface;

import consent.AppPreferences;

import app.callback.BitFlaggedIntArray;

import com.solmevel.crossword_bg_krustoslovici.StartPage;

import storage.CacheStore;

/**
 * Click handler whose data is a DeleteConfirmDialog (kind 0).
 */
public final class PremiumClickListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final Object data;

    public PremiumClickListener(int kind, Object data) {
        this.kind = kind;
        this.data = data;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Kinds other than 0 have no branch and do nothing.
        switch (kind) {
            case 0: {
                DeleteConfirmDialog dlg = (DeleteConfirmDialog) data;
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    AppPreferences store = dlg.dataStore;
                    if (store != null) {
                        int idx = dlg.selectedIndex;
                        // Written to cache and storage only when the value is not already 2, which
                        // avoids a redundant save.
                        if (store.cache.data.getValue(idx) != 2) {
                            store.cache.put(idx, 2);
                            store.putInt(idx, 2);
                        }
                    }
                }
                // Reached for either button. A detached dialog has no activity, so nothing opens,
                // and the host must be a StartPage for the cast.
                Activity host = dlg.getActivity();
                if (host != null) {
                    ((StartPage) host).openCrossword(dlg.selectedIndex);
                }
                break;
            }
        }
    }
}
