package app.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

import androidx.fragment.app.u_2;

import data.AppPreferences;

import app.callback.BitFlaggedIntArray;

import com.solmevel.crossword_bg_krustoslovici.StartPage;
import com.google.android.gms.ads.internal.util.zzs;
import com.google.android.gms.ads.internal.zzv;

import e.k_2;

import storage.CacheStore;

/**
 * Click handler whose data is a DeleteConfirmDialog when kind is 0 and a Context otherwise.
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
        switch (kind) {
            case 0: {
                DeleteConfirmDialog dlg = (DeleteConfirmDialog) data;
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    AppPreferences store = dlg.dataStore;
                    if (store != null) {
                        int idx = dlg.selectedIndex;
                        // The flag is set to 2 only when it differs, so a second confirm does no
                        // extra write.
                        if (((BitFlaggedIntArray) ((CacheStore) store.cacheStore).flagArray).getValue(idx) != 2) {
                            ((CacheStore) store.cacheStore).setFlag(idx, 2);
                            store.setState(idx, 2);
                        }
                    }
                }
                // Runs for either button: the crossword opens whether or not the answers were
                // cleared.
                u_2 frag = dlg.A;
                k_2 host = frag == null ? null : frag.o;
                if (host != null) {
                    ((StartPage) host).openCrossword(dlg.selectedIndex);
                }
                break;
            }
            // Any other kind opens a fixed help page through the ads library, using data as the
            // Context.
            default: {
                zzv.zzq();
                zzs.zzU((Context) data, Uri.parse("https://support.google.com/dfp_premium/answer/7160685#push"));
                break;
            }
        }
    }
}
