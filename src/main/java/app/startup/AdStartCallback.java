/*
 * What a starting page must provide: activity, reset and layout id.
 */
package app.startup;

import androidx.appcompat.app.AppCompatActivity;

public interface AdStartCallback {

    AppCompatActivity getActivity();

    void reset();

    int getLayoutId();
}
