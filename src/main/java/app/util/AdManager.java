package app.util;

public class AdManager {

    /**
     * Hears how an interstitial attempt ended: the ad was shown and closed, or none was shown.
     */
    public interface AdCallback {
        void onAdClosed();

        void onAdSkipped();
    }
}
