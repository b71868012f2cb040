package adpage;

import android.view.View;

import ads.AdsState;

/** Kind 0: the ad page's privacy button opens the privacy policy. */
public final class AdPageTextListener implements View.OnClickListener {
    public final int kind;

    public AdPageTextListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // With no app to open the link, openUrl drops the click without an error.
        AdsState.openUrl(view.getContext(), "https://studio.example/privacy_policy?hl=bg");
    }
}
