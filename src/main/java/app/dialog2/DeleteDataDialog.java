/*
 * Confirms deletion of the user's stored data. Both buttons go to a ConfirmClickListener of kind
 * 0, which acts only on the positive one.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

import com.solmevel.crossword_bg_krustoslovici.R;

public class DeleteDataDialog extends AppCompatDialogFragment {

    public final ConfirmClickListener listener = new ConfirmClickListener(this, 0);

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireContext and requireActivity throw IllegalStateException if the fragment is not
        // attached.
        Resources res = requireContext().getResources();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.cwRiskyNightDialogTheme);
        String title = res.getString(R.string.del_dialog_title);
        builder.setTitle(title);
        builder.setMessage(res.getString(R.string.del_dialog_content));
        builder.setPositiveButton("Да (изтриване)", listener);
        builder.setNegativeButton("Отказ", listener);
        return builder.create();
    }

    @Override
    public final void show(FragmentManager fm, String tag) {
        // Committing a fragment transaction after state is saved throws IllegalStateException, so
        // the dialog is skipped then; the caller's tag is replaced by a fixed one.
        if (!fm.isStateSaved()) {
            super.show(fm, "AboutDeleteData");
        }
    }
}
