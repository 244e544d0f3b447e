/*
 * Settings screen for the live wallpaper that keeps its options in the shared preferences file
 * named by MainActivity and uses ads around setting changes. onCreate loads one of two preference
 * XML layouts and looks up whichever option widgets that layout contains. It routes their changes,
 * and background picks, through prefChangeAction, which may show an interstitial. A broadcast
 * receiver and the rewarded-video callback unlock backgrounds in the selection dialog. The banner
 * exists only between onResume and onPause, and isBackPressedClicked lets the interstitial close
 * or failure callbacks finish the activity.
 */
package livewallpaper.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import java.util.Random;

import livewallpaper.R;
import livewallpaper.UIApplication;
import livewallpaper.adsHelpers.InterstitialManager;
import livewallpaper.adsHelpers.VideoRewardManager;
import livewallpaper.customPreferences.BackgroundSelectionDialogPreference;
import livewallpaper.customPreferences.MoreAppsPreference;
import livewallpaper.customPreferences.PrivacyPolicyPreference;

public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener,
        BackgroundSelectionDialogPreference.IBackgroundsDialogChanges, VideoRewardManager.IVideoRewardListener, InterstitialManager.IInterstitialListener {

    final String TAG = SettingsActivity.class.getSimpleName();

    ListPreference rainDensity, rainSpeed, dropsDensity, dropsSpeed, speed, density;
    CheckBoxPreference Raindrops, parralax;
    Preference moreApps;
    PreferenceScreen mPreferenceScreen;
    SharedPreferences prefs;
    CheckBoxPreference optionSettings;
    CheckBoxPreference optionEnableParticles;
    IntentFilter intentFilter;
    BroadcastReceiver mReceiver;
    int brojac;
    BackgroundSelectionDialogPreference bgDialog;
    double inches;
    MoreAppsPreference moreAppsPreference;
    PrivacyPolicyPreference privacyPolicyPreference;
    private IronSourceBannerLayout ironSourceBannerLayout;


    /**
     * Set only by onBackPressed; the interstitial dismissed and failed callbacks call finish only
     * when it is true.
     */
    boolean isBackPressedClicked = false;
    boolean isFullVideoWatched = false;


    @Override

    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_activity_layout);

        // Requests an interstitial up front so one may be ready when prefChangeAction fires; load
        // also installs the SDK listener that reports back to this activity.
        InterstitialManager.getInstance().load();

        // Registers this activity for rewarded-video callbacks only when the videoRewardEnabled
        // resource is true; otherwise onUserEarnedReward and the other video callbacks are not
        // routed here.
        if (getResources().getBoolean(R.bool.videoRewardEnabled)) {
            VideoRewardManager.getInstance().loadVideoReward(this);
        }

        // Diagonal size in inches: each side in pixels is divided by the density in dpi, then
        // Pythagoras. For example, 1080x1920 at 480 dpi gives 2.25 and 4.0 inches, a diagonal of
        // about 4.59, so that screen is locked to portrait below.
        DisplayMetrics dm = getBaseContext().getResources().getDisplayMetrics();
        double wi = (double) dm.widthPixels / (double) dm.densityDpi;
        double hi = (double) dm.heightPixels / (double) dm.densityDpi;
        inches = Math.sqrt(wi * wi + hi * hi);

        // Screens under six inches are locked to portrait; larger ones keep the default
        // orientation.
        if (inches < 6) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        prefs = getSharedPreferences(MainActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(this);

        // When the key is absent the default is the total background count minus the notification
        // count.
        brojac = prefs.getInt("Brojac", UIApplication.TOTAL_NUM_OF_BGDS - UIApplication.NUM_OF_NOTIFICATIONS);

        // name for the SharedPrefs file
        getPreferenceManager().setSharedPreferencesName(MainActivity.SHARED_PREFS_NAME);
        // Uses the same file name as prefs above; onDestroy unregisters through this preference
        // manager's instance.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        // The particles_mode string chooses the rain layout or the default one. Each layout holds
        // a different set of keys, so any findPreference result below may be null and is checked
        // before a listener is attached.
        if (getString(R.string.particles_mode).equalsIgnoreCase("RAIN"))
            addPreferencesFromResource(R.xml.wp_settings_rain);
        else
            addPreferencesFromResource(R.xml.wp_settings);
        CheckBoxPreference backgroundParralax = (CheckBoxPreference) findPreference("optionParallax");
        if (backgroundParralax != null) {
            backgroundParralax.setTitle(getResources().getString(R.string.optionParallax));
        }

        speed = (ListPreference) findPreference("optionSnowSpeed");
        density = (ListPreference) findPreference("optionSnowDensity");
        parralax = (CheckBoxPreference) findPreference("optionParallax");
        rainDensity = (ListPreference) findPreference("optionRainDensity");
        rainSpeed = (ListPreference) findPreference("optionRainSpeed");
        dropsDensity = (ListPreference) findPreference("optionRainDropsDensity");
        dropsSpeed = (ListPreference) findPreference("optionRainDropsSpeed");
        Raindrops = (CheckBoxPreference) findPreference("Raindrops");
        optionSettings = (CheckBoxPreference) findPreference("optionSettings");
        optionEnableParticles = (CheckBoxPreference) findPreference("optionEnableParticles");

        moreApps = findPreference("more_apps");
        if (moreApps != null) {
            moreApps.setOnPreferenceClickListener(clickedPreference -> {
                UIApplication.handleMoreApps(getApplicationContext());
                return true;
            });
        }

        bgDialog = (BackgroundSelectionDialogPreference) findPreference("optionBackground");

        // One listener shared by every list option: it runs prefChangeAction and returns true so
        // the new value is always saved.
        Preference.OnPreferenceChangeListener listener = (preference, newValue) -> {

            prefChangeAction();
            return true;
        };

        if (rainDensity != null) {
            rainDensity.setOnPreferenceChangeListener(listener);
        }
        if (rainSpeed != null) {
            rainSpeed.setOnPreferenceChangeListener(listener);
        }

        if (dropsDensity != null) {
            dropsDensity.setOnPreferenceChangeListener(listener);
        }
        if (dropsSpeed != null) {
            dropsSpeed.setOnPreferenceChangeListener(listener);
        }
        if (speed != null) {
            speed.setOnPreferenceChangeListener(listener);
        }
        if (density != null) {
            density.setOnPreferenceChangeListener(listener);
        }

        // The action is the package name plus a fixed suffix, so it is specific to this app's
        // package.
        intentFilter = new IntentFilter(getPackageName() + UIApplication.CUSTOM_INTENT_ACTION);

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // The extra names a background, and the number after the first "bg" is its
                // one-based index. For example, "bg7" parses to 7 and unlocks index 6. A null
                // extra, a missing "bg" or a non-numeric tail such as "bgX" is ignored.
                String bgToUnlock = intent.getStringExtra(UIApplication.BGD_TO_UNLOCK_INDEX);

                if (bgToUnlock == null) {
                    return;
                }

                int index = bgToUnlock.indexOf("bg");

                if (index == -1) {
                    return;
                }

                String num = bgToUnlock.substring(index + 2);

                int unlockBdIndex;
                try {
                    unlockBdIndex = Integer.parseInt(num);
                } catch (NumberFormatException e) {
                    return;
                }

                if (bgDialog != null) {
                    // A broadcast that arrives while the dialog is closed is dropped, not queued.
                    if (bgDialog.isShowing()) {
                        bgDialog.unlockBackgroundOnNotificationReceived(unlockBdIndex - 1);
                    }

                }
            }
        };

        // From Android 13 a runtime receiver must state whether it is exported;
        // RECEIVER_NOT_EXPORTED keeps other apps from sending to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, intentFilter);
        }

        // Must run after the XML is added, because both setup methods below look up categories on
        // this screen.
        mPreferenceScreen = getPreferenceScreen();
        setupPrivacyPolicyPreference();
        setupMoreAppsPreference();
    }

    /**
     * A new banner is created on every resume and inserted at index 0 of the holder. onPause
     * destroys it and removes it from the holder, so one banner exists per resume.
     */
    private void getBanner() {
        ironSourceBannerLayout = IronSource.createBanner(this, ISBannerSize.BANNER);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout rlAdViewHolder = findViewById(R.id.rlAdViewHolder);
        rlAdViewHolder.addView(ironSourceBannerLayout, 0, params);
        IronSource.loadBanner(ironSourceBannerLayout);
    }

    /**
     * The null check adds the item only once. The loaded XML must contain a "privacyPolicy"
     * category, because the cast result is used without a null check.
     */
    private void setupPrivacyPolicyPreference() {
        if (privacyPolicyPreference == null) {
            privacyPolicyPreference = new PrivacyPolicyPreference(this);
            privacyPolicyPreference.setKey("privacyPolicyPreference");
            PreferenceCategory preferenceCategory = (PreferenceCategory) mPreferenceScreen.findPreference("privacyPolicy");
            preferenceCategory.addPreference(privacyPolicyPreference);
        }
    }

    /**
     * Same pattern as the privacy item; the loaded XML must contain a "recommended" category.
     */
    private void setupMoreAppsPreference() {
        if (moreAppsPreference == null) {
            moreAppsPreference = new MoreAppsPreference(this);
            moreAppsPreference.setKey("moreAppsPreference");
            PreferenceCategory preferenceCategory = (PreferenceCategory) mPreferenceScreen.findPreference("recommended");
            preferenceCategory.addPreference(moreAppsPreference);
        }
    }

    /**
     * changeSettingsFrequency acts as a percentage. nextInt(100) yields 0 to 99, so a value of 30
     * shows an ad when the draw is 0 to 29, about 30% of changes. A value of 0 or less never shows
     * one, and 100 or more always tries. showInterstitial does nothing when no ad is ready.
     */
    private void prefChangeAction() {

        if (getResources().getInteger(R.integer.changeSettingsFrequency) > new Random().nextInt(100))
            InterstitialManager.getInstance().showInterstitial(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }

    /**
     * The receiver is unregistered when the activity is finishing or being recreated, since
     * onCreate registers it again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (isFinishing() || isChangingConfigurations()) {
            unregisterReceiver(mReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Set before super so that a later interstitial close or failure also calls finish.
        isBackPressedClicked = true;
        super.onBackPressed();
    }

    @Override
    public void onDialogDismissed() {
    }

    @Override
    public void onBackgroundChosen() {
        // Picking a background counts as a settings change and gets the same interstitial chance.
        prefChangeAction();
    }

    @Override
    public void onUserEarnedReward() {
        // The unlock and the toast happen only when the background dialog preference exists in the
        // loaded layout.
        isFullVideoWatched = true;
        if (bgDialog != null) {
            bgDialog.unlockBackgroundOnWatchedVideo();
            Toast.makeText(this, getString(R.string.background_unlocked_by_watching_video), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onVideoAdFailedToShowFullScreenContent() {
        Toast.makeText(this, getString(R.string.video_reward_error), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onVideoAdDismissedFullScreenContent() {
    }

    @Override
    public void onInterstitialAdDismissedFullScreenContent() {
        // After back was pressed, closing the ad finishes the activity; otherwise the user stays
        // on the settings screen.
        if (isBackPressedClicked) {
            finish();
        }
    }

    @Override
    public void onInterstitialAdFailedToShowFullScreenContent() {
        // A failed show is handled like a close, so back still leads out of the screen.
        if (isBackPressedClicked) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // IronSource is resumed before a fresh banner is created and loaded.
        IronSource.onResume(this);
        getBanner();
    }

    @Override
    protected void onPause() {
        // Reverses onResume: the banner is destroyed and detached before super.onPause and
        // IronSource.onPause run.
        IronSource.destroyBanner(ironSourceBannerLayout);
        ((RelativeLayout) findViewById(R.id.rlAdViewHolder)).removeView(ironSourceBannerLayout);
        super.onPause();
        IronSource.onPause(this);
    }
}
