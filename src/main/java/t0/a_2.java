/*
 * An AccessibilityDelegateCompat subclass that overrides nothing, so default behaviour applies.
 */
package t0;

import androidx.core.view.AccessibilityDelegateCompat;

public final class a_2 extends AccessibilityDelegateCompat {
}
