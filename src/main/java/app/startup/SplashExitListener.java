/*
 * Handles the end of the system splash screen: the activity's own splash icon view is made a
 * square as wide as the system icon, the splash view is removed, and then the locale is applied if
 * the starting page's container is already present in its activity.
 */
package app.startup;

import android.view.View;
import android.window.SplashScreen;
import android.window.SplashScreenView;

import com.solmevel.crossword_bg_krustoslovici.R;


import androidx.appcompat.app.AppCompatActivity;

import locale.LocaleUtil;

public final class SplashExitListener implements SplashScreen.OnExitAnimationListener {
    public final AppCompatActivity activity;
    public final PageStarter starter;

    public SplashExitListener(AppCompatActivity splashActivity, PageStarter starter) {
        this.activity = splashActivity;
        this.starter = starter;
    }

    @Override
    public final void onSplashScreenExit(SplashScreenView view) {
        View appIcon = activity.findViewById(R.id.splashscreen_app_icon);
        // A layout without this view skips resizing, and a missing system icon also leaves the
        // size as it is.
        if (appIcon != null) {
            View icon = view.getIconView();
            if (icon != null) {
                int w = icon.getWidth();
                // Height also takes the width, so the copied icon stays square.
                appIcon.getLayoutParams().width = w;
                appIcon.getLayoutParams().height = w;
                appIcon.requestLayout();
            }
        }
        view.remove();
        // Locale is applied only when the host activity already contains the page's container.
        if (starter.page != null) {
            AdStartCallback cb = (AdStartCallback) starter.page;
            if (cb.getActivity().findViewById(starter.containerId) != null) {
                LocaleUtil.apply(cb.getActivity());
            }
        }
    }
}
