/*
 * Implemented by the targets that ClickDispatcher and kind-0 CheckedChangeDispatcher forward their
 * clicks and toggles to.
 */
package ui;

import android.view.View;
import android.widget.CompoundButton;

/** Unifies click-like callbacks for UI elements. */
public interface ViewActionListener {
    void onViewTapped(View v);

    void onViewLongPressed(View v);

    void onViewSelected(View v);

    void onDismissed();

    void onToggled(CompoundButton v, boolean checked);
}
