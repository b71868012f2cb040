package app.dialog2;

import android.app.Dialog;
import android.content.res.Resources;

import androidx.fragment.app.j0_2;

import com.solmevel.crossword_bg_krustoslovici.R;

import e.e_2;
import e.f0_2;

/**
 * Confirmation dialog for deleting stored data; both buttons share one listener, which only acts
 * on the positive button.
 */
public class DeleteDataDialog extends f0_2 {

    public final ConfirmClickListener listener = new ConfirmClickListener(this, 0);

    @Override
    public final Dialog J() {
        Resources res = F().getResources();
        a6.e_2 builder = new a6.e_2(E(), R.style.cwRiskyNightDialogTheme);
        String title = res.getString(R.string.del_dialog_title);
        e_2 params = (e_2) builder.j;
        params.d = title;
        params.f = res.getString(R.string.del_dialog_content);
        params.g = "Да (изтриване)";
        params.h = listener;
        params.i = "Отказ";
        params.j = listener;
        return builder.e();
    }

    @Override
    public final void L(j0_2 fm, String tag) {
        // Shows only while the fragment manager allows it; the tag passed in is replaced by a
        // fixed one.
        if (!fm.J()) {
            super.L(fm, "AboutDeleteData");
        }
    }
}
