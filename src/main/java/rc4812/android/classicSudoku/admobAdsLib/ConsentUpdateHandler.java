package rc4812.android.classicSudoku.admobAdsLib;

import i3.o0;

/**
 * Consent callback that starts the ads when no error was reported.
 */
public final class ConsentUpdateHandler {

    public final ConsentManager manager;
    public ConsentUpdateHandler(ConsentManager manager) {
        this.manager = manager;
    }

    /**
     * Handles the result of the consent request: with no error, starts the ads
     * when the consent information allows it.
     */
    public final void handleConsentUpdate(androidx.core.provider.l_2 formError) {
        ConsentManager manager = this.manager;
        // With any error reported, nothing starts, and this handler does not retry.
        if (formError == null) {
            o0 info = manager.consentInfo;
            // start() only runs once, so a repeated callback is harmless.
            if (info.a()) {
                manager.start();
            }
        }
    }
}
