/*
 * Drives MainActivity under Robolectric: openHome sets up a fresh home screen before each test,
 * and click taps a view by id, lets the main looper run for a second and returns the activity
 * start it caused, or null when there is none. The tests cover the layout, the ten-second loading
 * cover, which wallpaper service stays enabled, the first-run alarm and the intent behind each
 * link. For links, assertOpens uses checkActivities and registered resolve infos to decide which
 * intents count as handled, which proves the fallback order and the error toast.
 */
package livewallpaper.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ironsource.mediationsdk.IronSourceBannerLayout;

import java.time.Duration;

import livewallpaper.R;
import livewallpaper.wallpaperServices.CloverWallpaperService;
import livewallpaper.wallpaperServices.RainWallpaperService;
import livewallpaper.wallpaperServices.RandomWallpaperService;
import livewallpaper.wallpaperServices.SnowWallpaperService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** The home screen. Ads are the stand-in's, so every test passes whichever way Random falls. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity home;

    @Before
    public void openHome() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        home = controller.get();
    }

    private static void idleFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * getNextStartedActivity takes the oldest start not yet read, so a start a test ignores would
     * show up on its next click.
     */
    private Intent click(int viewId) {
        home.findViewById(viewId).performClick();
        idleFor(1);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void homeOpensAlignedShowsSocialLinksAndEndsLoadingWithoutOpeningAScreen() {
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, ((TextView) home.findViewById(R.id.setT)).getGravity());
        for (int id : new int[]{R.id.faceLabelT, R.id.faceLabelTSpace, R.id.twitterLabelT, R.id.instagramLabelT}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
        assertEquals(0f, ((LinearLayout.LayoutParams) home.findViewById(R.id.emptySpace).getLayoutParams()).weight, 0f);
        View cover = home.findViewById(R.id.clRoot);

        // Nine seconds in, the cover is still up; by eleven, the ten-second loading period is over
        // and the cover is gone.
        idleFor(9);
        assertEquals(View.VISIBLE, cover.getVisibility());
        // The loading interstitial is shown and closed here: closing it only fades the cover.
        idleFor(2);
        assertEquals(View.GONE, cover.getVisibility());
        // Ending the loading opens no other screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void particlesModeLeavesOnlyItsWallpaperServiceEnabled() {
        PackageManager pm = app.getPackageManager();
        // Only the snow service keeps its default state; the app disables the other three.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                pm.getComponentEnabledSetting(new ComponentName(app, SnowWallpaperService.class)));
        for (Class<?> other : new Class<?>[]{RandomWallpaperService.class, RainWallpaperService.class, CloverWallpaperService.class}) {
            assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(new ComponentName(app, other)));
        }
    }

    @Test
    public void firstRunSchedulesTheNotificationAlarmAndALaterStartDoesNot() {
        AlarmManager am = app.getSystemService(AlarmManager.class);
        ShadowAlarmManager alarms = shadowOf(am);
        SharedPreferences prefs = app.getSharedPreferences(MainActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        // The first start schedules one alarm, clears PrviPut and stores the current versionCode,
        // 53.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertFalse(prefs.getBoolean("PrviPut", true));
        assertEquals(53, prefs.getInt("versionCode", 0));

        am.cancel(alarms.peekNextScheduledAlarm().operation);
        Robolectric.buildActivity(MainActivity.class).setup();
        // With the first alarm cancelled, a second start with the same stored versionCode
        // schedules nothing.
        assertEquals(0, alarms.getScheduledAlarms().size());

        prefs.edit().putInt("versionCode", 52).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        // A stored versionCode below the current one makes the next start schedule the alarm
        // again.
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    @Test
    public void setWallpaperOpensThePreviewOfTheEnabledServiceOrToasts() {
        Intent preview = click(R.id.setT);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(new ComponentName(app, SnowWallpaperService.class),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent no
        // activity resolves, so the tap starts nothing and the app shows its wallpaper error
        // toast.
        shadowOf(app).checkActivities(true);
        assertNull(click(R.id.setT));
        assertEquals(app.getString(R.string.wallpaper_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changeThemeOpensTheSettingsScreen() {
        // The tap is made only after the ten-second loading cover has gone.
        idleFor(11);
        assertEquals(new ComponentName(app, SettingsActivity.class), click(R.id.themeR).getComponent());
    }

    /** Each choice is tried in turn: nothing handles any of them, then the last, up to the first. */
    private void assertOpens(int viewId, int errorText, Intent... choices) {
        // With nothing resolvable, a tap must start nothing and add exactly one toast holding the
        // error text.
        shadowOf(app).checkActivities(true);
        int toasts = ShadowToast.shownToastCount();
        assertNull(click(viewId));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(app.getString(errorText), ShadowToast.getTextOfLatestToast());
        // Handlers are added from the last choice back to the first. Once the last is registered,
        // only it resolves, so it must open; each earlier choice then takes over once it is
        // registered, which shows the order the app tries them in. With two choices, the web link
        // opens first, and the app link opens after it is registered.
        for (int i = choices.length - 1; i >= 0; i--) {
            ResolveInfo handler = new ResolveInfo();
            handler.activityInfo = new ActivityInfo();
            handler.activityInfo.packageName = "handler" + i;
            handler.activityInfo.name = "handler" + i + ".Activity";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(choices[i], handler);
            Intent started = click(viewId);
            // filterEquals compares action, data, type, package, component and categories but not
            // extras, so the Instagram app choice must also carry its package.
            assertTrue(started + " is not " + choices[i], choices[i].filterEquals(started));
        }
    }

    private static Intent view(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    @Test
    public void rateAndMoreAppsOpenTheStoreAppThenTheWebThenToast() {
        assertOpens(R.id.rateLabelT, R.string.gp_error,
                view("market://details?id=com.AquariumLiveWallpapernn"),
                view("http://play.google.com/store/apps/details?id=com.AquariumLiveWallpapernn"));
        assertOpens(R.id.moreLabelT, R.string.gp_error,
                view("market://search?q=pub:ExamplePublisher"),
                view("http://play.google.com/store/search?q=pub:ExamplePublisher"));
    }

    @Test
    public void shareOffersTheStoreLinkAsText() {
        // Share starts a chooser wrapping a plain-text ACTION_SEND whose text is the store page
        // link over https.
        Intent chooser = click(R.id.shareLabelT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.AquariumLiveWallpapernn", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void socialLinksOpenTheAppThenTheWebThenToast() {
        assertOpens(R.id.faceLabelT, R.string.fb_error,
                view("fb://page/000000000000000"), view("https://www.facebook.com/example"));
        assertOpens(R.id.twitterLabelT, R.string.twitter_error,
                view("twitter://user?screen_name=example"), view("https://twitter.com/#!/example"));
        // The Instagram app is reached through a web address pinned to the Instagram package, so
        // the package is part of what must match.
        assertOpens(R.id.instagramLabelT, R.string.instagram_error,
                view("http://instagram.com/_u/example").setPackage("com.instagram.android"), view("http://instagram.com/example"));
    }

    @Test
    public void privacyPolicyLinkOpensThePolicy() {
        // The policy link has a single choice, so only the error toast and that one intent are
        // checked.
        assertOpens(R.id.txtPrivacyPolicy, R.string.privacy_policy_error, view("https://example.com/privacy-policy"));
    }

    @Test
    public void oneBannerIsShownWhileResumed() {
        FrameLayout holder = home.findViewById(R.id.Baner);
        // While resumed, the holder has exactly one child, the banner; pause removes it, and
        // resume puts one back, not a second.
        assertEquals(1, holder.getChildCount());
        assertTrue(holder.getChildAt(0) instanceof IronSourceBannerLayout);
        controller.pause();
        assertEquals(0, holder.getChildCount());
        controller.resume();
        assertEquals(1, holder.getChildCount());
    }
}
