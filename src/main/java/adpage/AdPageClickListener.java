/*
 * Turns a tap on an ad-page button into a consent-form step chosen by kind: saving with everything
 * accepted and then dismissing the form, or pushing page 2.
 */
package adpage;

import android.view.View;

import com.solmevel.mcp.consent.Layouts.AdPersonalLayout;

import consent.ui.ConsentRootLayout;

import utils.UiUtils;

/** Buttons of the ad page: 0 accepts all and closes the form, 1 shows the purposes. */
public final class AdPageClickListener implements View.OnClickListener {
    public final AdPersonalLayout adPage;
    public final int kind;

    public AdPageClickListener(AdPersonalLayout adPage, int kind) {
        this.adPage = adPage;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        ConsentRootLayout root = adPage.consentHandler;
        if (kind == 0) {
            root.consentData.codec.reset();
            // The codec is reset before the save so that save reads the reset codec; 4 is the page
            // id, just as ButtonClickListener passes its own.
            UiUtils.save(root.consentData, 4, true);
            root.dismiss();
        } else {
            // Any kind other than 0 pushes page 2, not only kind 1.
            root.pushPage(2);
        }
    }
}
