/*
 * Ignores every click; the AlertDialog still dismisses itself after a button press.
 */
package app.dialog2;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
