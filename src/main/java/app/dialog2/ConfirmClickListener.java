package app.dialog2;

import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.s_2;

import data.AppPreferences;

import ads.AdsState;

import app.callback.BitFlaggedIntArray;
import persistence.KeyValueTask;
import app.callback.TaskRunnable;

import storage.CacheStore;

import e.f0_2;

import java.util.Arrays;
import java.util.TreeMap;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Handles the dialog buttons for both dialogs in this package; kind picks which dialog target is
 * and must match its class, or the cast in onClick fails.
 */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final f0_2 target;

    public ConfirmClickListener(f0_2 dialog, int kind) {
        this.kind = kind;
        target = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            // Kind 0: on the positive button, reset every stored flag to 0, set LLI and LLT to "0"
            // and turn ads back on.
            case 0: {
                s_2 dlg = (DeleteDataDialog) target;
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Context ctx = dlg.h();
                    AppPreferences store = AppPreferences.getInstance(ctx);
                    if (store != null) {
                        // The in-memory flags are cleared first so that syncFlags and the queued
                        // task see the zeroed values.
                        Arrays.fill(((BitFlaggedIntArray) ((CacheStore) store.cacheStore).flagArray).values, 0);
                        store.syncFlags();
                        ((ThreadPoolExecutor) store.executor).execute(new TaskRunnable(0, store));
                        // Each value is written into the in-memory map at once and saved on the
                        // executor, so reads do not wait for the write.
                        String zero = Integer.toString(0);
                        ((TreeMap) ((CacheStore) store.cacheStore).prefs).put("LLI", zero);
                        ((ThreadPoolExecutor) store.executor).execute(new KeyValueTask(store, "LLI", zero, 0));
                        String zero2 = Integer.toString(0);
                        ((TreeMap) ((CacheStore) store.cacheStore).prefs).put("LLT", zero2);
                        ((ThreadPoolExecutor) store.executor).execute(new KeyValueTask(store, "LLT", zero2, 0));
                        AdsState.enabled = true;
                        AdsState.save(ctx);
                    }
                }
                break;
            }
            // Any kind other than 0 is treated as the OtherRequestDialog confirm.
            default: {
                s_2 dlg = (OtherRequestDialog) target;
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Context ctx = dlg.h();
                    // h() can be null once the fragment is detached, so nothing is cleared then.
                    if (ctx != null) {
                        AdsState.clear(ctx);
                    }
                }
                break;
            }
        }
    }
}
