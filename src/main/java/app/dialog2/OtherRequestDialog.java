package app.dialog2;

import android.app.Dialog;
import android.content.res.Resources;

import androidx.fragment.app.j0_2;

import com.solmevel.crossword_bg_krustoslovici.R;

import e.e_2;
import e.f0_2;

/**
 * Dialog for other requests; the contact button is the positive one, and confirming clears the
 * stored ads state.
 */
public class OtherRequestDialog extends f0_2 {

    public final ConfirmClickListener listener = new ConfirmClickListener(this, 1);

    @Override
    public final Dialog J() {
        Resources res = F().getResources();
        a6.e_2 builder = new a6.e_2(E(), R.style.cwNightDialogTheme);
        String title = res.getString(R.string.other_dialog_title);
        e_2 params = (e_2) builder.j;
        params.d = title;
        params.f = res.getString(R.string.other_dialog_content);
        params.g = res.getString(R.string.other_dialog_contact);
        params.h = listener;
        params.i = res.getString(R.string.other_dialog_cancel);
        params.j = listener;
        return builder.e();
    }

    @Override
    public final void L(j0_2 fm, String tag) {
        // Skipped while the manager reports true from J(); the fixed tag always replaces the
        // caller's tag.
        if (!fm.J()) {
            super.L(fm, "AboutOtherReq");
        }
    }
}
