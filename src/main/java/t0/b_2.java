/*
 * Overrides nothing from AccessibilityDelegateCompat and keeps its default accessibility
 * behaviour.
 */
package t0;

import androidx.core.view.AccessibilityDelegateCompat;

public final class b_2 extends AccessibilityDelegateCompat {
}
