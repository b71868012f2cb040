/*
 * Maps one click source to one ViewActionListener callback, chosen once by the type given at
 * construction.
 */
package ui;

import android.view.View;

/** Re-dispatches plain OnClick callbacks as semantic ViewActionListener events. */
public final class ClickDispatcher implements View.OnClickListener {
    public final int actionType;
    public final ViewActionListener actions;

    public ClickDispatcher(final ViewActionListener a, final int type) {
        actionType = type;
        actions = a;
    }

    @Override
    public final void onClick(final View view) {
        // Types 0, 1 and 2 pick dismissed, tapped and long-pressed. Any other value, negative ones
        // included, falls through to onViewSelected.
        switch (actionType) {
            case 0:
                actions.onDismissed();
                break;
            case 1:
                actions.onViewTapped(view);
                break;
            case 2:
                actions.onViewLongPressed(view);
                break;
            default:
                actions.onViewSelected(view);
                break;
        }
    }
}
