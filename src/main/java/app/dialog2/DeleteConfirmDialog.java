package app.dialog2;

import android.app.Dialog;

import androidx.fragment.app.u_2;

import data.AppPreferences;

import e.e_2;
import e.f0_2;

/**
 * Asks whether to clear answers of an already solved crossword; set selectedIndex and dataStore
 * before showing it.
 */
public class DeleteConfirmDialog extends f0_2 {

    public int selectedIndex = 0;
    /**
     * While null, confirming clears nothing but still opens the crossword.
     */
    public AppPreferences dataStore = null;
    public final PremiumClickListener confirmListener = new PremiumClickListener(0, this);

    @Override
    public final Dialog J() {
        u_2 frag = A;
        a6.e_2 builder = new a6.e_2(frag == null ? null : frag.o);
        e_2 params = (e_2) builder.j;
        params.d = "Вече сте решили кръстословицата";
        params.f = "Да се изтрият ли Вашите отговори за тази кръстословица?";
        params.g = "Да, изтриване";
        params.h = confirmListener;
        params.i = "Не";
        params.j = confirmListener;
        return builder.e();
    }
}
