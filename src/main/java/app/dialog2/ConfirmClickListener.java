/*
 * Handles both buttons of two dialogs chosen by kind: kind 0 pairs with DeleteDataDialog and any
 * other kind with OtherRequestDialog. The target is cast to match, so a mismatched pair throws
 * ClassCastException. Only the positive button does anything.
 */
package app.dialog2;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;

import consent.AppPreferences;

import ads.AdsState;

import app.callback.BitFlaggedIntArray;
import app.callback.TaskRunnable;

import storage.CacheStore;
import storage.SaveTask;

import java.util.Arrays;
import java.util.TreeMap;
import java.util.concurrent.ThreadPoolExecutor;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final AppCompatDialogFragment target;

    public ConfirmClickListener(AppCompatDialogFragment dialog, int kind) {
        this.kind = kind;
        target = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            // Kind 0: on the positive button, reset every stored flag to 0, set LLI and LLT to "0"
            // and turn personalised ads back on.
            case 0: {
                Fragment dlg = (DeleteDataDialog) target;
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Context ctx = dlg.getContext();
                    AppPreferences store = AppPreferences.getInstance(ctx);
                    // If getInstance returns null, the whole reset is skipped, including the ads
                    // flag.
                    if (store != null) {
                        // The flags are zeroed in the cache before syncFlags is called and
                        // TaskRunnable is queued on the store's executor.
                        Arrays.fill(store.cache.data.values, 0);
                        store.syncFlags();
                        ((ThreadPoolExecutor) store.executor).execute(new TaskRunnable(0, store));
                        String zero = Integer.toString(0);
                        // Each key goes into the in-memory map at once, while its SaveTask is
                        // handed to the executor to write it.
                        store.cache.map.put("LLI", zero);
                        store.executor.execute(new SaveTask(store, "LLI", zero, 0));
                        String zero2 = Integer.toString(0);
                        store.cache.map.put("LLT", zero2);
                        store.executor.execute(new SaveTask(store, "LLT", zero2, 0));
                        AdsState.nonPersonalized = false;
                        store.putString("cNPA", "N");
                    }
                }
                break;
            }
            default: {
                Fragment dlg = (OtherRequestDialog) target;
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Context ctx = dlg.getContext();
                    // getContext() is null once the fragment is detached, so nothing opens then.
                    if (ctx != null) {
                        AdsState.contactUs(ctx);
                    }
                }
                break;
            }
        }
    }
}
