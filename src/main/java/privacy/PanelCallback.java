package privacy;

import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;

import com.solmevel.crossword_bg_krustoslovici.AboutSettings.AboutPageV2Layout;

import consent.ui.ConsentRootLayout;

/**
 * Back callbacks of the About page: id 0 closes the privacy panel (enabled while it shows), id 1
 * goes back in the consent form (enabled by the form while it shows).
 */
public final class PanelCallback extends OnBackPressedCallback {
    public final AboutPageV2Layout layout;
    public final int id;

    public PanelCallback(AboutPageV2Layout layout, int id) {
        // Starts disabled. While it stays disabled, back goes on to the page.
        super(false);
        this.layout = layout;
        this.id = id;
    }

    @Override
    public void handleOnBackPressed() {
        if (id == 0) {
            layout.adPrefsView.setVisibility(View.GONE);
            setEnabled(false);
            return;
        }
        // The form is laid over the page in the page's parent.
        ViewGroup parent = (ViewGroup) layout.getParent();
        // Searched from the top child down, so the topmost form goes back. Without a form nothing
        // happens.
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            if (child instanceof ConsentRootLayout) {
                ((ConsentRootLayout) child).goBack(false);
                return;
            }
        }
    }
}
