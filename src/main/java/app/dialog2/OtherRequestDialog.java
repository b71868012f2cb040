package app.dialog2;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

import com.solmevel.crossword_bg_krustoslovici.R;

/**
 * Dialog for other requests; the contact button is the positive one, and confirming opens the
 * contact e-mail.
 */
public class OtherRequestDialog extends AppCompatDialogFragment {

    public final ConfirmClickListener listener = new ConfirmClickListener(this, 1);

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Resources res = requireContext().getResources();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.cwNightDialogTheme);
        String title = res.getString(R.string.other_dialog_title);
        builder.setTitle(title);
        builder.setMessage(res.getString(R.string.other_dialog_content));
        builder.setPositiveButton(res.getString(R.string.other_dialog_contact), listener);
        builder.setNegativeButton(res.getString(R.string.other_dialog_cancel), listener);
        return builder.create();
    }

    @Override
    public final void show(FragmentManager fm, String tag) {
        // Skipped once the manager's state is saved; the fixed tag always replaces the caller's
        // tag.
        if (!fm.isStateSaved()) {
            super.show(fm, "AboutOtherReq");
        }
    }
}
