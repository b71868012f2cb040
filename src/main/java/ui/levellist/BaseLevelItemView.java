package ui.levellist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

// Base custom view for both classic and neo level-list cells.
public abstract class BaseLevelItemView extends View {
    public int position;
    public int kind;
    public LevelStyle style = null;

    public BaseLevelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
