/*
 * Routes a compound button's checked changes by kind. Kind 0 forwards the change to a
 * ViewActionListener. Any other kind updates AdsState.nonPersonalized and saves it through
 * AppPreferences, using the AboutPageV2Layout target for its context.
 */
package ui;

import android.widget.CompoundButton;

import ads.AdsState;
import consent.AppPreferences;

import com.solmevel.crossword_bg_krustoslovici.AboutSettings.AboutPageV2Layout;

public final class CheckedChangeDispatcher implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object target;

    public CheckedChangeDispatcher(final int kind, final Object t) {
        this.kind = kind;
        target = t;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton v, final boolean checked) {
        switch (kind) {
            case 0:
                ((ViewActionListener) target).onToggled(v, checked);
                break;
            default: {
                final AboutPageV2Layout layout = (AboutPageV2Layout) target;

                // The flag is kept as the inverse of checked, so a write happens only when the two
                // are equal. For example, checked true with the flag true sets the flag false and
                // stores "N"; a repeated callback with the same state writes nothing.
                if (AdsState.nonPersonalized == checked) {
                    final AppPreferences preferences = AppPreferences.getInstance(layout.getContext());
                    AdsState.nonPersonalized = !checked;
                    preferences.putString("cNPA", !checked ? "Y" : "N");
                }
                break;
            }
        }
    }
}
