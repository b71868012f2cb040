/*
 * Shows the restart instructions with a single OK button whose listener does nothing, so pressing
 * it only dismisses the dialog.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

import com.solmevel.crossword_bg_krustoslovici.R;

public class RestartInstructionsDialog extends AppCompatDialogFragment {

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireActivity throws if the fragment is detached.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.cwNightDialogTheme);
        // The text comes from builder.getContext(), which carries the cwNightDialogTheme style.
        // getText keeps any styling in the string resources, where getString would flatten it.
        builder.setTitle(builder.getContext().getText(R.string.txtInstructionsCapitalized));
        Context ctx = builder.getContext();
        builder.setMessage(ctx.getText(R.string.txtRestartInstructions));
        NoOpClickListener okListener = new NoOpClickListener();
        builder.setPositiveButton(ctx.getText(R.string.txtRestartDialogOK), okListener);
        return builder.create();
    }

    @Override
    public final void show(FragmentManager fm, String tag) {
        // Shown under a fixed tag, and only while the manager's state is not saved.
        if (!fm.isStateSaved()) {
            super.show(fm, "RestartInstructions");
        }
    }
}
