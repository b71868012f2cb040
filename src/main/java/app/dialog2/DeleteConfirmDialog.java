/*
 * Asks whether to erase the answers of an already solved crossword. Both buttons share one
 * PremiumClickListener that reads selectedIndex and dataStore, so the caller must set those before
 * showing.
 */
package app.dialog2;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import consent.AppPreferences;

public class DeleteConfirmDialog extends AppCompatDialogFragment {

    public int selectedIndex = 0;
    public AppPreferences dataStore = null;
    public final PremiumClickListener confirmListener = new PremiumClickListener(0, this);

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the activity's default dialog theme, unlike the other dialogs here, which pass a
        // style.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Вече сте решили кръстословицата");
        builder.setMessage("Да се изтрият ли Вашите отговори за тази кръстословица?");
        builder.setPositiveButton("Да, изтриване", confirmListener);
        builder.setNegativeButton("Не", confirmListener);
        return builder.create();
    }
}
