package app.listener;

import android.widget.PopupWindow;

import com.solmevel.crossword_bg_krustoslovici.Views.QuestionView;

import common.ValueHolder;

/** Takes the highlight off the question when its copy popup closes. */
public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final ValueHolder holder;

    public PopupDismissListener(ValueHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onDismiss() {
        // The holder must carry the QuestionView in first, as kind 0 sets it.
        QuestionView view = (QuestionView) holder.first;
        view.highlighted = false;
        // Redraws the view so the highlight disappears at once.
        view.invalidate();
    }
}
