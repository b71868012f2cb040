package gestures;

import android.content.Context;
import android.view.GestureDetector;

/** Tap and long-press detection of a view: detector is a GestureDetector feeding listener. */
public final class GestureHelper {
    /**
     * Holds a GestureDetector but is typed as Object, so readers must cast it.
     */
    public final Object detector;

    public GestureHelper(Context context, GestureDetector.OnGestureListener listener) {
        detector = new GestureDetector(context, listener);
    }
}
