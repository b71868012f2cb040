/*
 * Click handler for the start page menus, with a mode fixed at construction. Mode 0 opens the left
 * drawer, mode 1 handles popup items by view id, mode 2 handles entries by an Integer tag, and any
 * other mode closes the drawer. Modes 1 and 2 reach the same four actions, each run on
 * page.activeInstance: store page, about screen, contact and share.
 */
package app.crossword.ui;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.solmevel.crossword_bg_krustoslovici.AboutSettings.AboutPageV2;
import com.solmevel.crossword_bg_krustoslovici.R;
import com.solmevel.crossword_bg_krustoslovici.StartPage;

import ads.AdsState;

public final class StartMenuClickListener implements View.OnClickListener {
    public final StartPage page;
    public final int mode;

    public StartMenuClickListener(StartPage page, int mode) {
        this.mode = mode;
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        StartPage host = null;
        int index;
        switch (mode) {
            case 0:
                DrawerLayout drawerLayout = page.drawerLayout;
                if (null != drawerLayout) {
                    // A missing drawer view at the left throws rather than doing nothing.
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
                return;
            case 1:
                // An id matching none of the four items runs no action but still dismisses the
                // popup.
                int id = v.getId();
                if (id == R.id.menu_rate_us) {
                    // activeInstance is cast to StartPage, and the action is skipped when it is
                    // null.
                    Context tmp = page.activeInstance;
                    host = (StartPage) tmp;
                    if (host != null)
                        AdsState.openStorePage(host, "com.solmevel.crossword_bg_krustoslovici");
                } else if (id == R.id.menu_about) {
                    Context tmp = page.activeInstance;
                    host = (StartPage) tmp;
                    if (host != null) {
                        Intent intent = new Intent(host, AboutPageV2.class);
                        // SINGLE_TOP with CLEAR_TOP reuses an About activity already on the stack
                        // and removes activities above it instead of starting a second copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        host.startActivity(intent);
                    }
                } else if (id == R.id.menu_contact_us) {
                    Context tmp = page.activeInstance;
                    host = (StartPage) tmp;
                    if (host != null)
                        AdsState.contactUs(host);
                } else if (id == R.id.menu_share) {
                    Context tmp = page.activeInstance;
                    host = (StartPage) tmp;
                    if (host != null)
                        AdsState.shareApp(host);
                }

                // The popup is dismissed after every tap in mode 1, whether or not an action ran.
                if (null != page.menuPopup)
                    page.menuPopup.dismiss();
                return;
            case 2:
                Object tag = v.getTag();
                // A missing or non-Integer tag becomes -1, which matches no branch, so the tap is
                // ignored; tags 0, 1, 2 and 3 select store page, contact, share and about.
                if (!(tag instanceof Integer)) {
                    index = -1;
                } else {
                    index = (Integer) tag;
                }

                if (index == 0) {
                    Context tmp = page.activeInstance;
                    host = (StartPage) tmp;
                    if (tmp != null)
                        AdsState.openStorePage(host, "com.solmevel.crossword_bg_krustoslovici");
                } else if (index == 1) {
                    Context tmp = page.activeInstance;
                    host = (StartPage) tmp;
                    if (host != null)
                        AdsState.contactUs(host);
                } else if (index == 2) {
                    Context tmp = page.activeInstance;
                    host = (StartPage) tmp;
                    if (host != null)
                        AdsState.shareApp(host);
                } else if (index == 3) {
                    Context tmp = page.activeInstance;
                    host = (StartPage) tmp;
                    if (host != null) {
                        Intent intent = new Intent(host, AboutPageV2.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        host.startActivity(intent);
                    }
                }
                return;
            default:
                DrawerLayout drawer = page.drawerLayout;
                drawer.closeDrawer(Gravity.LEFT);
        }
    }
}
