/*
 * Lazily created singleton that forwards IronSource rewarded-video events to one listener.
 * loadVideoReward stores that listener and installs the SDK listener; it requests no video itself,
 * and availability comes from IronSource. The reward event only records its placement. The close
 * event then reports the reward before the dismissal, so the listener always sees them in that
 * order.
 */
package livewallpaper.adsHelpers;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class VideoRewardManager {

    private static VideoRewardManager INSTANCE;
    private final String TAG = VideoRewardManager.class.getSimpleName();
    private IVideoRewardListener listener;
    private String videoRewardId = "";
    private Placement mPlacement;

    private RewardedVideoListener rewardedVideoListener = new RewardedVideoListener() {
        @Override
        public void onRewardedVideoAvailabilityChanged(boolean b) {

        }

        @Override
        public void onRewardedVideoAdOpened() {

        }

        @Override
        public void onRewardedVideoAdClosed() {
            // Clearing the placement after reporting stops a later close without a reward from
            // unlocking again.
            if (mPlacement != null) {
                listener.onUserEarnedReward();
                mPlacement = null;
            }
            listener.onVideoAdDismissedFullScreenContent();
        }

        @Override
        public void onRewardedVideoAdStarted() {

        }

        @Override
        public void onRewardedVideoAdEnded() {

        }

        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            // Kept until the close event instead of being reported here; the reward and close
            // events arrive separately.
            mPlacement = placement;
        }

        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
            listener.onVideoAdFailedToShowFullScreenContent();
        }

        @Override
        public void onRewardedVideoAdClicked(Placement placement) {

        }
    };

    private VideoRewardManager() {

    }

    /**
     * synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized VideoRewardManager getInstance() {

        if (INSTANCE == null)
            INSTANCE = new VideoRewardManager();

        return INSTANCE;
    }

    public void loadVideoReward(IVideoRewardListener listener) {
        this.listener = listener;
        IronSource.setRewardedVideoListener(rewardedVideoListener);
    }

    /**
     * Shows a video only when IronSource reports one available; otherwise returns false with no
     * callback.
     */
    public boolean showVideoReward() {
        if (isVideoAvailable()) {
            IronSource.showRewardedVideo();
            return true;
        } else {
            return false;
        }
    }

    public boolean isVideoAvailable(){
        return IronSource.isRewardedVideoAvailable();
    }

    public interface IVideoRewardListener {

        void onUserEarnedReward();
        void onVideoAdDismissedFullScreenContent();
        void onVideoAdFailedToShowFullScreenContent();
    }
}
