package app.startup;

import host.ConsentHostPage;

/**
 * Implemented by the object held in an ad's d field; the startup code reads the host activity from
 * it.
 */
public interface AdStartCallback {

    ConsentHostPage getActivity();

    void reset();

    int getState();
}
