package app.listener;

import android.widget.PopupWindow;

import com.solmevel.crossword_bg_krustoslovici.Views.QuestionView;

import common.ValueHolder;

/** Takes the highlight off the question when its copy popup closes. */
public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final ValueHolder popup;

    public PopupDismissListener(ValueHolder popup) {
        this.popup = popup;
    }

    @Override
    public void onDismiss() {
        QuestionView view = (QuestionView) popup.first;
        view.highlighted = false;
        view.invalidate();
    }
}
