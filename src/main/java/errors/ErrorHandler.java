package errors;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.solmevel.crossword_bg_krustoslovici.R;

import ads.AdsState;

import app.dialog.ActionClickListener;

/**
 * Shows the error page in place of a page whose Application object is not GlobalApp (the game
 * cannot run then): restart instructions and contact. As a listener it is the contact link.
 */
public final class ErrorHandler implements View.OnClickListener {
    public final AppCompatActivity activity;

    public ErrorHandler(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Replaces the page's whole content with the error page. The two links are then wired on the
     * views of that new layout.
     */
    public static void handle(AppCompatActivity activity) {
        activity.setContentView(R.layout.error_page_layout);
        // Ids are looked up only after setContentView, so both views exist here.
        activity.findViewById(R.id.ep_restart_instructions).setOnClickListener(new ActionClickListener(3, activity));
        activity.findViewById(R.id.ep_contact_us).setOnClickListener(new ErrorHandler(activity));
    }

    @Override
    public void onClick(View view) {
        AdsState.contactUs(activity);
    }
}
