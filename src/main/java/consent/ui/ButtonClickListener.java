package consent.ui;

import android.view.View;

import utils.UiUtils;

/**
 * Buttons of the purposes page (page 2 or 3): 0 accepts all, 1 confirms the choices made; both
 * store the consent and close the form.
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final ConsentRootLayout root;
    public final int pageId;
    public final int kind;

    public ButtonClickListener(ConsentRootLayout root, int pageId, int kind) {
        this.root = root;
        this.pageId = pageId;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 0) {
            // Only accept-all resets the codec, so confirm stores the choices as made. Saving
            // comes before dismiss.
            root.consentData.codec.reset();
        }
        UiUtils.save(root.consentData, pageId, kind == 0);
        root.dismiss();
    }
}
