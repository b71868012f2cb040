/*
 * Draws a thumb over a RecyclerView and lets it be dragged. The constructor registers the object
 * both as an item decoration and as an item-touch listener, so drawing and touch share one track
 * geometry and the dragging flag. The thumb's top moves linearly over trackHeight pixels below the
 * top padding as the scroll offset goes from 0 to the scroll range.
 */
package scroll;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A thumb drawn at the right edge of a list that shows where the list is scrolled and drags it.
 * The track ends bottomOffset pixels above the list's bottom (baseOffset plus the system bar).
 */
public final class FastScroller extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {
    public final RecyclerView list;
    public final Drawable thumb;
    public int baseOffset;
    public int bottomOffset;
    public boolean dragging;

    public FastScroller(RecyclerView list, Drawable thumb) {
        this.list = list;
        this.thumb = thumb;
        list.addItemDecoration(this);
        list.addOnItemTouchListener(this);
    }

    /**
     * This is how far the thumb's top can travel. Subtracting the thumb's height keeps its bottom
     * on the track. For example, height 1000, padding 0, bottomOffset 100 and a 50-pixel thumb
     * give 850.
     */
    private int trackHeight() {
        return list.getHeight() - list.getPaddingTop() - bottomOffset - thumb.getIntrinsicHeight();
    }

    private int thumbTop() {
        // No scroll range means the content fits, so -1 hides the thumb and stops dragging from
        // starting.
        int range = list.computeVerticalScrollRange() - list.computeVerticalScrollExtent();
        if (range <= 0) {
            return -1;
        }
        // The multiplication is done in long so that trackHeight times the offset cannot overflow
        // int.
        return list.getPaddingTop() + (int) ((long) trackHeight() * list.computeVerticalScrollOffset() / range);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int top = thumbTop();
        if (top < 0) {
            return;
        }
        int right = parent.getWidth();
        thumb.setBounds(right - thumb.getIntrinsicWidth(), top, right, top + thumb.getIntrinsicHeight());
        thumb.draw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView parent, MotionEvent e) {
        // Dragging is decided only on the down event, by whether it lands in the thumb's
        // rectangle. While the flag holds, the later events of the gesture are intercepted.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            int top = thumbTop();
            dragging = top >= 0 && e.getX() >= parent.getWidth() - thumb.getIntrinsicWidth()
                    && e.getY() >= top && e.getY() <= top + thumb.getIntrinsicHeight();
        }
        return dragging;
    }

    @Override
    public void onTouchEvent(RecyclerView parent, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            return;
        }
        int range = parent.computeVerticalScrollRange() - parent.computeVerticalScrollExtent();
        // The thumb is centred under the finger and clamped to the track. With padding 0, a
        // 50-pixel thumb and an 850-pixel track, y 450 gives (450-25)/850 = 0.5, which is half the
        // range.
        float fraction = (e.getY() - parent.getPaddingTop() - thumb.getIntrinsicHeight() / 2f) / trackHeight();
        int target = (int) (Math.max(0f, Math.min(1f, fraction)) * range);
        // scrollBy takes a distance, so the current offset is subtracted to reach the absolute
        // target.
        parent.scrollBy(0, target - parent.computeVerticalScrollOffset());
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallow) {
    }
}
