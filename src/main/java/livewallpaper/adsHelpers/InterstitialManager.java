/*
 * Lazily created singleton around IronSource interstitials. load installs the SDK listener and
 * requests an ad. showInterstitial records the caller as the listener and shows an ad only if one
 * is already ready. When an ad closes or fails to show, the caller is told and a new ad is
 * requested, so a later show can find one.
 */
package livewallpaper.adsHelpers;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public class InterstitialManager {

    private static InterstitialManager INSTANCE;
    private IInterstitialListener mListener;

    private InterstitialListener iListener = new InterstitialListener() {
        @Override
        public void onInterstitialAdReady() {

        }

        @Override
        public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {

        }

        @Override
        public void onInterstitialAdOpened() {

        }

        @Override
        public void onInterstitialAdShowSucceeded() {

        }

        @Override
        public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
            // mListener is set only in showInterstitial, so this callback relies on a show having
            // been requested first.
            mListener.onInterstitialAdFailedToShowFullScreenContent();
            load();
        }

        @Override
        public void onInterstitialAdClicked() {

        }

        @Override
        public void onInterstitialAdClosed() {
            mListener.onInterstitialAdDismissedFullScreenContent();
            load();
        }
    };

    private InterstitialManager() {

    }

    public static synchronized InterstitialManager getInstance() {

        if (INSTANCE == null)
            INSTANCE = new InterstitialManager();

        return INSTANCE;
    }

    public void load() {
        IronSource.setInterstitialListener(iListener);
        IronSource.loadInterstitial();
    }

    /**
     * Returns false, and no callback follows, when no ad is loaded.
     */
    public boolean showInterstitial(IInterstitialListener listener) {
        mListener = listener;
        if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial();
            return true;
        } else {
            return false;
        }
    }

    public interface IInterstitialListener {

        void onInterstitialAdDismissedFullScreenContent();

        void onInterstitialAdFailedToShowFullScreenContent();
    }
}
