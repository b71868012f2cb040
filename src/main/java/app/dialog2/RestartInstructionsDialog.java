package app.dialog2;

import android.app.Dialog;
import android.content.Context;

import androidx.fragment.app.j0_2;

import com.solmevel.crossword_bg_krustoslovici.R;

import e.e_2;
import e.f0_2;

/**
 * Instructions dialog with a single OK button that only closes it.
 */
public class RestartInstructionsDialog extends f0_2 {

    @Override
    public final Dialog J() {
        a6.e_2 builder = new a6.e_2(E(), R.style.cwNightDialogTheme);
        e_2 params = (e_2) builder.j;
        // Texts are read from the builder's own context, so they follow the dialog theme.
        params.d = params.a.getText(R.string.txtInstructionsCapitalized);
        Context ctx = params.a;
        params.f = ctx.getText(R.string.txtRestartInstructions);
        NoOpClickListener okListener = new NoOpClickListener();
        params.g = ctx.getText(R.string.txtRestartDialogOK);
        params.h = okListener;
        return builder.e();
    }

    @Override
    public final void L(j0_2 fm, String tag) {
        // Shown under a fixed tag, and only when the manager's J() is false.
        if (!fm.J()) {
            super.L(fm, "RestartInstructions");
        }
    }
}
