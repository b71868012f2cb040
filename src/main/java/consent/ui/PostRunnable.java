package consent.ui;

/**
 * Kind 0: the consent form has nothing to show. When the vendor list has come meanwhile, or is
 * still being fetched (a fresh start), the form looks again; otherwise it closes.
 */
public final class PostRunnable implements Runnable {
    public final ConsentRootLayout root;
    public final int kind;

    public PostRunnable(ConsentRootLayout root, int kind) {
        this.root = root;
        this.kind = kind;
    }

    @Override
    public final void run() {
        StateTracker tracker = StateTracker.instance;
        // With no tracker, or with data already shown, the form closes.
        if (tracker != null && root.consentData == null) {
            if (tracker.controller.getVendorList() != null) {
                root.refreshConsent(true);
                return;
            }
            if (!tracker.controller.isIdle()) {
                // While the fetch is running, the form looks again after 500 ms.
                root.postDelayed(() -> root.refreshConsent(true), 500L);
                return;
            }
        }
        root.dismiss();
    }
}
