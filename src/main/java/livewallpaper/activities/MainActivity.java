/*
 * Runs the home screen: a loading overlay, buttons for theme, wallpaper, rating, sharing and
 * social links, and ads. onCreate aligns labels from a resource, hides social links whose
 * resources are empty, keeps one wallpaper service enabled as chosen by particles_mode, locks
 * small screens to portrait, and schedules notifications on first run or upgrade. initAds starts
 * IronSource and a ten-second progress timer; when it ends, the overlay fades and an interstitial
 * may show. The theme and set-wallpaper buttons may show an interstitial first, and the two
 * interstitial callbacks then finish the deferred action, chosen by the loading and
 * isSetWallpaperClicked flags. The banner is created in onResume and destroyed in onPause.
 */
package livewallpaper.activities;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import livewallpaper.BuildConfig;
import livewallpaper.R;
import livewallpaper.UIApplication;
import livewallpaper.adsHelpers.InterstitialManager;
import livewallpaper.notificationHelpers.NotificationsService;
import livewallpaper.wallpaperServices.CloverWallpaperService;
import livewallpaper.wallpaperServices.RainWallpaperService;
import livewallpaper.wallpaperServices.RandomWallpaperService;
import livewallpaper.wallpaperServices.SnowWallpaperService;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, InterstitialManager.IInterstitialListener {
    /**
     * Also read by UIApplication, so both classes use the same preferences file for the background
     * flags.
     */
    public static String SHARED_PREFS_NAME = "livewallpaper_settings";

    public boolean prviPut;

    LayoutInflater mInflater;

    /**
     * The one wallpaper service left enabled; goToLWPPreview passes it to the system wallpaper
     * chooser.
     */
    ComponentName componentToStart;
    /**
     * Starts with all four services; onCreate removes the chosen one and disables whatever
     * remains.
     */
    ArrayList<ComponentName> disableComponents = new ArrayList<ComponentName>();

    TextView shareLabelT, rateLabelT, setT, moreLabelT, faceLabelT, twitterLabelT, instagramLabelT;
    TextView txtPrivacyPolicy, txtWithdrawConsent;
    RelativeLayout themeR;
    LinearLayout mainL, llButtons;
    View moreAppsTopSpaceItem;
    /**
     * Screen diagonal in inches, from pixel size and density.
     */
    double inches;
    /**
     * 0 when the screen is narrower than it is tall, otherwise 1.
     */
    int orientation;

    private IronSourceBannerLayout ironSourceBannerLayout;

    FrameLayout rlAdViewHolder;
    ConstraintLayout clRoot;
    ProgressBar pbLoading;

    CountDownTimer loadingTimer;
    /**
     * Tells the interstitial callbacks whether to open the wallpaper preview (true) or the theme
     * settings (false) after an ad closes.
     */
    boolean isSetWallpaperClicked = false;

    /**
     * Progress grows by loadingTick on each timer tick; the bar's maximum is loadingDuration.
     */
    int progressStatus = 0;
    int loadingTick = 60;//60ms
    int loadingDuration = 10 * 1000;//10s
    /**
     * True only while the interstitial shown at the end of loading is on screen, so closing it
     * does not trigger a button action.
     */
    private boolean loading = false;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, or the window feature request is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.main_activity_layout);

        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        llButtons = findViewById(R.id.llButtons);
        rlAdViewHolder = findViewById(R.id.Baner);
        pbLoading = findViewById(R.id.pbLoading);
        clRoot = findViewById(R.id.clRoot);

        // Called only after pbLoading and clRoot are looked up, because the loading timer it
        // starts updates and fades them.
        initAds();

        TextView textView;

//gravity for align
        int textAlign;

        // LEFT or RIGHT, in any case, aligns the labels to that side; any other value centres
        // them.
        if (getString(R.string.main_layout_align).equalsIgnoreCase("LEFT")) {
            textAlign = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        } else if (getString(R.string.main_layout_align).equalsIgnoreCase("RIGHT")) {
            textAlign = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        } else {
            textAlign = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        }

        textView = findViewById(R.id.textView2);
        textView.setGravity(textAlign);
        textView = findViewById(R.id.textView3);
        textView.setGravity(textAlign);
        textView = findViewById(R.id.shareLabelT);
        textView.setGravity(textAlign);
        textView = findViewById(R.id.rateLabelT);
        textView.setGravity(textAlign);
        textView = findViewById(R.id.moreLabelT);
        textView.setGravity(textAlign);
        textView = findViewById(R.id.faceLabelT);
        textView.setGravity(textAlign);
        textView = findViewById(R.id.googleLabelT);
        textView.setGravity(textAlign);
        textView = findViewById(R.id.twitterLabelT);
        textView.setGravity(textAlign);
        textView = findViewById(R.id.instagramLabelT);
        textView.setGravity(textAlign);
        textView = findViewById(R.id.txtPrivacyPolicy);
        textView.setGravity(textAlign);
        textView = findViewById(R.id.setT);
        textView.setGravity(textAlign);
        textView = findViewById(R.id.txtWithdrawConsent);
        textView.setGravity(textAlign);


        int hiddenLinks;


//remove social links
        hiddenLinks = 0;

        // Facebook is hidden only when both faceID and faceChannel are empty, since either one is
        // enough to open a page.
        if (getString(R.string.faceID).equalsIgnoreCase("") && getString(R.string.faceChannel).equalsIgnoreCase("")) {
            findViewById(R.id.faceLabelT).setVisibility(View.GONE);
            findViewById(R.id.faceLabelTSpace).setVisibility(View.GONE);
            hiddenLinks += 1;
        }

        if (getString(R.string.twitterUserName).equalsIgnoreCase("")) {
            findViewById(R.id.twitterLabelT).setVisibility(View.GONE);
            findViewById(R.id.twitterLabelTSpace).setVisibility(View.GONE);
            hiddenLinks += 1;
        }

        if (getString(R.string.instagramChannel).equalsIgnoreCase("")) {
            findViewById(R.id.instagramLabelT).setVisibility(View.GONE);
            findViewById(R.id.instagramLabelTSpace).setVisibility(View.GONE);
            hiddenLinks += 1;
        }

        // The spacer gets 10 weight for each hidden link beyond the first. For example, three
        // hidden links give 2 and a weight of 20, and one hidden link gives a weight of 0.
        hiddenLinks = hiddenLinks > 0 ? hiddenLinks - 1 : hiddenLinks;

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) findViewById(R.id.emptySpace).getLayoutParams();
        params.weight = 10 * hiddenLinks;

        // The list order must match the indexes used below: RANDOM 0, RAIN 1, SNOW 2, CLOVER 3.
        disableComponents.add(new ComponentName(this.getApplicationContext(), RandomWallpaperService.class));
        disableComponents.add(new ComponentName(this.getApplicationContext(), RainWallpaperService.class));
        disableComponents.add(new ComponentName(this.getApplicationContext(), SnowWallpaperService.class));
        disableComponents.add(new ComponentName(this.getApplicationContext(), CloverWallpaperService.class));

        if (getString(R.string.particles_mode).equalsIgnoreCase("RANDOM")) {
            // remove takes the chosen service out of the list, so only the others get disabled.
            // For example, RAIN leaves Random, Snow and Clover to be disabled.
            componentToStart = disableComponents.remove(0);
        } else if (getString(R.string.particles_mode).equalsIgnoreCase("RAIN")) {
            componentToStart = disableComponents.remove(1);
        } else if (getString(R.string.particles_mode).equalsIgnoreCase("SNOW")) {
            componentToStart = disableComponents.remove(2);
        } else if (getString(R.string.particles_mode).equalsIgnoreCase("CLOVER")) {
            componentToStart = disableComponents.remove(3);
        }

        PackageManager pm = getApplicationContext().getPackageManager();

        // DONT_KILL_APP disables the services without stopping the running app process.
        for (ComponentName cn : disableComponents) {
            pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }

        DisplayMetrics dm = getBaseContext().getResources().getDisplayMetrics();

        mainL = findViewById(R.id.main);

        int dpi = dm.densityDpi;
        // Width and height in inches, combined by Pythagoras. For example, 1080x1920 at 480 dpi
        // gives 2.25 and 4, a diagonal of about 4.59, so the screen is locked to portrait.
        double wi = (double) dm.widthPixels / (double) dpi;
        double hi = (double) dm.heightPixels / (double) dpi;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);

        inches = Math.sqrt(x + y);

        if (inches < 6) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (dm.widthPixels < dm.heightPixels) {
            orientation = 0;
        } else {
            orientation = 1;
        }

        SharedPreferences prefs = getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);

        prviPut = prefs.getBoolean("PrviPut", true);

        // Runs on first launch, or when the stored version is below this build's version code (a
        // missing key reads as 1). It schedules the notification alarm once and stores the current
        // version so this does not repeat.
        if (prviPut || (prefs.getInt("versionCode", 1) < BuildConfig.VERSION_CODE)) {
            NotificationsService notificationsService = new NotificationsService(this);
            notificationsService.startAlarm();
            prviPut = false;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("PrviPut", false); // Storing boolean - true/false
            editor.putInt("versionCode", BuildConfig.VERSION_CODE);
            editor.commit(); // commit changes
            editor.apply();
        }

        txtPrivacyPolicy = findViewById(R.id.txtPrivacyPolicy);
        txtPrivacyPolicy.setTextColor(getResources().getColor(R.color.privacyPolicyTextColorHome));
        txtPrivacyPolicy.setText(R.string.privacyPolicyText);
        txtPrivacyPolicy.setOnClickListener(this);

        themeR = findViewById(R.id.themeR);
        themeR.setOnClickListener(this);

        rateLabelT = findViewById(R.id.rateLabelT);
        rateLabelT.setOnClickListener(this);

        shareLabelT = findViewById(R.id.shareLabelT);
        shareLabelT.setOnClickListener(this);

        moreLabelT = findViewById(R.id.moreLabelT);
        moreLabelT.setOnClickListener(this);

        faceLabelT = findViewById(R.id.faceLabelT);
        // Each social label is null-checked before a listener is attached.
        if (faceLabelT != null) {
            faceLabelT.setOnClickListener(this);
        }
        twitterLabelT = findViewById(R.id.twitterLabelT);
        if (twitterLabelT != null) {
            twitterLabelT.setOnClickListener(this);
        }

        setT = findViewById(R.id.setT);
        setT.setOnClickListener(this);

        instagramLabelT = findViewById(R.id.instagramLabelT);
        if (instagramLabelT != null) {
            instagramLabelT.setOnClickListener(this);
        }

        moreAppsTopSpaceItem = findViewById(R.id.moreAppsTopSpaceItem);

        txtWithdrawConsent = findViewById(R.id.txtWithdrawConsent);
        txtWithdrawConsent.setTextColor(getResources().getColor(R.color.privacyPolicyTextColorHome));
        // The withdraw-consent label is styled like the privacy link but stays hidden.
        txtWithdrawConsent.setVisibility(View.GONE);

    }

    /**
     * Sets the user id before init, initialises banner, interstitial and rewarded units, preloads
     * an interstitial, and then starts the loading progress.
     */
    private void initAds() {
        IronSource.setUserId(IronSource.getAdvertiserId(this));
        IronSource.init(this, getString(R.string.iron_source_app_id),
                IronSource.AD_UNIT.BANNER,
                IronSource.AD_UNIT.INTERSTITIAL,
                IronSource.AD_UNIT.REWARDED_VIDEO);
        IronSource.shouldTrackNetworkState(this, true);

        InterstitialManager.getInstance().load();

        startAnimationOfProgress();
    }

    /**
     * Creates a new banner each time, full width and wrapped height, at index 0 of the holder;
     * onPause removes it again.
     */
    private void getBanner() {
        ironSourceBannerLayout = IronSource.createBanner(this, ISBannerSize.BANNER);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        rlAdViewHolder.addView(ironSourceBannerLayout, 0, layoutParams);
        IronSource.loadBanner(ironSourceBannerLayout);
    }

    /**
     * The timer ticks every 60 ms for 10 s. progressStatus counts ticks instead of reading
     * millisUntilFinished, and the guard keeps the bar at or below its maximum.
     */
    private void startAnimationOfProgress() {
        pbLoading.setMax(loadingDuration);
        progressStatus = 0;
        loadingTimer = new CountDownTimer(loadingDuration, loadingTick) {
            @Override
            public void onTick(long millisUntilFinished) {
                progressStatus += loadingTick;
                if (progressStatus <= loadingDuration)
                    pbLoading.setProgress(progressStatus);
            }

            @Override
            public void onFinish() {
                // The overlay fades first whether or not an ad follows.
                MainActivity.this.animateLoadingContainer();

                if (getResources().getBoolean(R.bool.need_to_show_loading_interstitial)) {
                    boolean interShown = InterstitialManager.getInstance().showInterstitial(MainActivity.this);
                    // Setting loading makes the dismiss or failure callback only fade the overlay
                    // again and clear the flag, instead of opening the wallpaper preview or
                    // settings.
                    if (interShown) {
                        loading = true;
                        MainActivity.this.animateLoadingContainer();
                    }
                }
            }
        }.start();
    }

    /**
     * Fades clRoot to transparent over 300 ms and then sets it to GONE. Does nothing when clRoot
     * is null.
     */
    private void animateLoadingContainer() {
        if (clRoot != null) {
            clRoot.animate().alpha(0f).setDuration(300).setInterpolator(new LinearInterpolator()).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Clears the listener, so later animations on clRoot do not set it to GONE
                    // again.
                    clRoot.animate().setListener(null);
                    clRoot.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            clRoot.animate().start();
        }
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.themeR) {
            // Set before any ad, so a later interstitial callback opens the theme settings.
            isSetWallpaperClicked = false;
            Random r = new Random();
            // The resource is a percentage: nextInt(100) gives 0 to 99, so 30 shows an ad about 30
            // times in 100, 0 never does, and 100 always does. If the ad is shown, the callbacks
            // open the settings afterwards.
            boolean showAd = getResources().getInteger(R.integer.changeThemeFrequency) > r.nextInt(100);

            if (showAd) {
                boolean interShown = InterstitialManager.getInstance().showInterstitial(MainActivity.this);
                if (!interShown) {
                    changeWallpaperTheme();
                }
            } else {
                changeWallpaperTheme();
            }
        } else if (id == R.id.rateLabelT) {
            // Tries the store app first; ActivityNotFoundException leaves marketFound false and
            // falls back to the store web page.
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.getPackageName()));
            boolean marketFound = false;

            try {
                startActivity(rateIntent);
                marketFound = true;
            } catch (ActivityNotFoundException ex) {
            }

            if (!marketFound) {
                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName()));
                try {
                    startActivity(webIntent);
                } catch (Exception exp) {
                    Toast.makeText(this, getString(R.string.gp_error), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (id == R.id.shareLabelT) {
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            // Shares a plain-text store link for this package through the system chooser.
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + this.getPackageName());
            try {
                startActivity(Intent.createChooser(sharingIntent, null));
            } catch (Exception e) {
                Toast.makeText(this, getString(R.string.share_error), Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.moreLabelT) {
            UIApplication.handleMoreApps(this.getApplicationContext());
        } else if (id == R.id.faceLabelT) {
            openFbPage();
        } else if (id == R.id.twitterLabelT) {
            // Tries the Twitter app scheme first and falls back to the web profile. A toast
            // appears only if both fail.
            try {
                //Check if  Twitter is installed or not
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + getString(R.string.twitterUserName))));
            } catch (ActivityNotFoundException e) {
                try {
                    // no Twitter app, revert to browser
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/" + getString(R.string.twitterUserName))));
                } catch (Exception exp) {
                    Toast.makeText(this, getString(R.string.twitter_error), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (id == R.id.setT) {
            // Set before any ad, so a later interstitial callback opens the wallpaper preview.
            isSetWallpaperClicked = true;
            Random r = new Random();
            boolean showAd = getResources().getInteger(R.integer.setWallpaperFrequency) > r.nextInt(100);
            if (showAd) {
                boolean interShown = InterstitialManager.getInstance().showInterstitial(MainActivity.this);
                if (!interShown) {
                    goToLWPPreview();
                }
            } else {
                goToLWPPreview();
            }
        } else if (id == R.id.instagramLabelT) {
            Uri uri = Uri.parse("http://instagram.com/_u/" + getString(R.string.instagramChannel));
            Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);

            // Limits the intent to the Instagram app; isIntentAvailable decides whether to use it
            // or open the web profile.
            instagramIntent.setPackage("com.instagram.android");

            if (isIntentAvailable(this.getApplicationContext(), instagramIntent)) {
                try {
                    startActivity(instagramIntent);
                } catch (Exception e) {
                    Toast.makeText(this, getString(R.string.instagram_error), Toast.LENGTH_SHORT).show();
                }
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/" + getString(R.string.instagramChannel))));
                } catch (Exception exp) {
                    Toast.makeText(this, getString(R.string.instagram_error), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (id == R.id.txtPrivacyPolicy) {
            String privacyPolicyUrl = getString(R.string.privacyPolicyUrl);
            // An empty URL resource means the click does nothing.
            if (privacyPolicyUrl != null && privacyPolicyUrl.length() > 0) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicyUrl)));
                } catch (Exception e) {
                    Toast.makeText(this, getString(R.string.privacy_policy_error), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Uses the fb page scheme with faceID when that resource is set, otherwise the faceChannel
     * page. A faceChannel that does not start with "http" is put after the Facebook site address.
     * If starting fails, it retries once with the faceChannel form and then shows a toast.
     */
    private void openFbPage() {
        Intent fbIntent = new Intent(Intent.ACTION_VIEW);
        if (!getString(R.string.faceID).equalsIgnoreCase(""))
            fbIntent.setData(Uri.parse("fb://page/" + getString(R.string.faceID)));
        else {
            String uri = getString(R.string.faceChannel);
            fbIntent.setData(Uri.parse(!uri.startsWith("http") ? "https://www.facebook.com/" + getString(R.string.faceChannel) : uri));
        }
        try {
            startActivity(fbIntent);
        } catch (Exception e) {
            String uri = getString(R.string.faceChannel);
            fbIntent.setData(Uri.parse(!uri.startsWith("http") ? "https://www.facebook.com/" + getString(R.string.faceChannel) : uri));
            try {
                startActivity(fbIntent);
            } catch (Exception exp) {
                Toast.makeText(this, getString(R.string.fb_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * True when at least one activity that accepts default-category intents resolves the intent.
     */
    private boolean isIntentAvailable(Context ctx, Intent intent) {
        final PackageManager packageManager = ctx.getPackageManager();
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfo.size() > 0;
    }

    /**
     * Asks the system live wallpaper screen to preview componentToStart, the service kept enabled
     * in onCreate.
     */
    private void goToLWPPreview() {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);

        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, componentToStart);
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.wallpaper_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens SettingsActivity; a toast appears if it cannot be started.
     */
    private void changeWallpaperTheme() {
        Intent settingsIntent = new Intent(this, SettingsActivity.class);
        try {
            startActivity(settingsIntent);
        } catch (Exception e) {
            Toast.makeText(this, this.getString(R.string.errorChangeTheme), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onInterstitialAdDismissedFullScreenContent() {
        // Ends the loading-time ad by fading the overlay. Otherwise it continues the button action
        // that was waiting for the ad.
        if (loading) {
            animateLoadingContainer();
            loading = false;
        } else {
            if (isSetWallpaperClicked) {
                goToLWPPreview();
            } else {
                changeWallpaperTheme();
            }
        }
    }

    @Override
    public void onInterstitialAdFailedToShowFullScreenContent() {
        // Same as the dismiss callback, so a failed ad still completes the deferred step.
        if (loading) {
            animateLoadingContainer();
            loading = false;
        } else {
            if (isSetWallpaperClicked) {
                goToLWPPreview();
            } else {
                changeWallpaperTheme();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        IronSource.onPause(this);
        // Each pause destroys the banner and takes it out of the holder, and each resume creates a
        // new one at index 0 of the holder. The calls must stay paired.
        IronSource.destroyBanner(ironSourceBannerLayout);
        rlAdViewHolder.removeView(ironSourceBannerLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IronSource.onResume(this);
        // Pairs with the destroy in onPause, so the holder has one banner while the activity is in
        // the foreground.
        getBanner();
    }

    @Override
    protected void onDestroy() {
        // The loading timer would otherwise still fade views and show an ad on this dead activity.
        loadingTimer.cancel();
        super.onDestroy();
    }
}
