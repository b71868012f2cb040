package s1;

import android.app.Activity;
import android.view.View;

import ads.AdsState;

/** Opens the privacy policy (the user policy link of the older About screen). */
public final class PolicyClickListener implements View.OnClickListener {
    public final Activity activity;

    public PolicyClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Opened through AdsState.openUrl with a fixed URL that HttpFetcher.resolve does not
        // change.
        AdsState.openUrl(activity, "https://studio.example/privacy_policy?hl=bg");
    }
}
