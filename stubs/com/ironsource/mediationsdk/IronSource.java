// Stand-in for the ironSource ad SDK, which no registry here serves: no network and no real ads.
// Interstitials become ready on load after init, rewarded videos are available once init names
// them, and every listener call comes later on the main thread, as a full-screen ad's would.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

public class IronSource {

    public enum AD_UNIT {BANNER, INTERSTITIAL, REWARDED_VIDEO}

    private static final Set<AD_UNIT> initializedUnits = EnumSet.noneOf(AD_UNIT.class);
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;
    private static boolean interstitialReady;

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        initializedUnits.addAll(Arrays.asList(adUnits));
    }

    public static void setUserId(String userId) {
    }

    /** A device without an advertising id gives an empty one. */
    public static String getAdvertiserId(Context context) {
        return "";
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        final InterstitialListener listener = interstitialListener;
        if (initializedUnits.contains(AD_UNIT.INTERSTITIAL)) {
            interstitialReady = true;
            later(() -> listener.onInterstitialAdReady());
        } else {
            later(() -> listener.onInterstitialAdLoadFailed(new IronSourceError(508, "init was not called")));
        }
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    /** Uses the ready interstitial up; the user closes it after the call has returned. */
    public static void showInterstitial() {
        final InterstitialListener listener = interstitialListener;
        if (!interstitialReady) {
            later(() -> listener.onInterstitialAdShowFailed(new IronSourceError(509, "no interstitial is ready")));
            return;
        }
        interstitialReady = false;
        later(() -> {
            listener.onInterstitialAdOpened();
            listener.onInterstitialAdShowSucceeded();
            listener.onInterstitialAdClosed();
        });
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static boolean isRewardedVideoAvailable() {
        return initializedUnits.contains(AD_UNIT.REWARDED_VIDEO);
    }

    /** Plays the video to its end and reward; the user closes it after the call has returned. */
    public static void showRewardedVideo() {
        final RewardedVideoListener listener = rewardedVideoListener;
        if (!isRewardedVideoAvailable()) {
            later(() -> listener.onRewardedVideoAdShowFailed(new IronSourceError(509, "no rewarded video is available")));
            return;
        }
        later(() -> {
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoAdStarted();
            listener.onRewardedVideoAdEnded();
            listener.onRewardedVideoAdRewarded(new Placement("DefaultRewardedVideo"));
            listener.onRewardedVideoAdClosed();
        });
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
    }

    /** The stand-in's banner holds no ad, so there is nothing to release; its holder removes it. */
    public static void destroyBanner(IronSourceBannerLayout banner) {
    }

    private static void later(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
