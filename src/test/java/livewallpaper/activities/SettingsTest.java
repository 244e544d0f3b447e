/*
 * Covers the settings screen as reached from the home screen: openSettingsFromHome taps themeR,
 * builds SettingsActivity from the intent that tap started and keeps the background picker
 * preference. The picker's rows are LinearLayouts in order bg1 to bg10, with the lock icon at
 * child 1 and the RadioButton at child 2, which lockOf and assertOnlyChecked rely on. prefs reads
 * the same preferences file the screens write, and unlocks arrive either through the video prompt
 * or through the broadcast that sendUnlock sends.
 */
package livewallpaper.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import java.time.Duration;

import livewallpaper.R;
import livewallpaper.customPreferences.BackgroundSelectionDialogPreference;
import livewallpaper.customPreferences.MoreAppsPreference;
import livewallpaper.customPreferences.PrivacyPolicyPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen, opened from the home screen's "Change theme" as the app does. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(MainActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    private ActivityController<SettingsActivity> controller;
    private SettingsActivity settings;
    private BackgroundSelectionDialogPreference picker;

    @Before
    public void openSettingsFromHome() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.themeR).performClick();
        idle();
        // Building from the started intent gives the settings screen the same extras and component
        // the app sent.
        controller = Robolectric.buildActivity(SettingsActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        settings = controller.get();
        picker = (BackgroundSelectionDialogPreference) settings.findPreference("optionBackground");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps the preference's row in the settings list. */
    private void tapRow(Preference preference) {
        ListAdapter rows = settings.getListView().getAdapter();
        // Category headers also take list positions, so the preference's position is searched for
        // rather than assumed; a preference missing from the list fails the test.
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) == preference) {
                settings.getListView().performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError(preference.getKey() + " is not listed");
    }

    private LinearLayout openPicker() {
        tapRow(picker);
        assertTrue(picker.isShowing());
        return picker.getDialog().findViewById(R.id.bgSelectionMain);
    }

    private static void assertOnlyChecked(LinearLayout rows, int index) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            // The row at index must be checked and every other row unchecked.
            assertEquals("row " + i, i == index, ((RadioButton) ((LinearLayout) rows.getChildAt(i)).getChildAt(2)).isChecked());
        }
    }

    private static void tap(View row) {
        row.performClick();
        idle();
    }

    private static View lockOf(LinearLayout rows, int index) {
        return ((LinearLayout) rows.getChildAt(index)).getChildAt(1);
    }

    @Test
    public void settingsShowTheSnowScreenAndSaveAListChange() {
        // The snow screen is shown: a snow entry exists and a rain entry does not.
        assertNotNull(settings.findPreference("optionSnowDensity"));
        assertNull(settings.findPreference("optionRainSpeed"));
        tapRow(settings.findPreference("optionSnowSpeed"));
        // Choosing the third entry of the snow speed list stores the string 3.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        idle();
        assertEquals("3", prefs.getString("optionSnowSpeed", null));
    }

    @Test
    public void privacyPolicyAndMoreAppsRowsOpenTheirPages() {
        Preference privacy = ((PreferenceCategory) settings.findPreference("privacyPolicy")).getPreference(0);
        assertTrue(privacy instanceof PrivacyPolicyPreference);
        View row = privacy.getView(null, settings.getListView());
        new FrameLayout(settings).addView(row);
        // The list asks for the row again while the first one is still attached.
        new FrameLayout(settings).addView(privacy.getView(null, settings.getListView()));
        // Tapping the first row afterwards must still start the view intent for the policy
        // address.
        row.performClick();
        assertEquals(Uri.parse("https://example.com/privacy-policy"), shadowOf(app).getNextStartedActivity().getData());

        Preference moreApps = ((PreferenceCategory) settings.findPreference("recommended")).getPreference(0);
        assertTrue(moreApps instanceof MoreAppsPreference);
        tapRow(moreApps);
        // More apps opens the store app's publisher search first.
        assertEquals(Uri.parse("market://search?q=pub:ExamplePublisher"), shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void pickerSelectsAFreeRowAndOffersAVideoForALockedOne() {
        LinearLayout rows = openPicker();
        assertEquals(10, rows.getChildCount());
        // Before any choice, bg1 is the checked row.
        assertOnlyChecked(rows, 0);
        assertEquals(View.INVISIBLE, lockOf(rows, 2).getVisibility());
        tap(rows.getChildAt(2));
        assertEquals("bg3", prefs.getString("optionBackground", null));
        // A free row stores its name and closes the picker.
        assertFalse(picker.isShowing());

        rows = openPicker();
        assertOnlyChecked(rows, 2);
        assertEquals(View.VISIBLE, lockOf(rows, 6).getVisibility());
        tap(rows.getChildAt(6));
        // A locked row leaves the picker open and the stored choice at bg3, and asks whether to
        // watch a video.
        assertTrue(picker.isShowing());
        assertEquals("bg3", prefs.getString("optionBackground", null));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.alert_watch_video_to_unlock_message), shadowOf(prompt).getMessage());

        // Watching the video to its reward unlocks and selects the tapped row.
        tap(prompt.getButton(DialogInterface.BUTTON_POSITIVE));
        // The reward frees bg7 in the stored flags, selects it, hides its lock, moves the check to
        // it and shows a toast.
        assertFalse(prefs.getBoolean("backgrounds_bg7", true));
        assertEquals("bg7", prefs.getString("optionBackground", null));
        assertEquals(View.INVISIBLE, lockOf(rows, 6).getVisibility());
        assertOnlyChecked(rows, 6);
        assertEquals(app.getString(R.string.background_unlocked_by_watching_video), ShadowToast.getTextOfLatestToast());
    }

    private void sendUnlock(String extra) {
        // The action is the package name followed by custom_intent_action; a null extra sends the
        // broadcast without bd_unlock_index.
        Intent unlock = new Intent(app.getPackageName() + "custom_intent_action");
        if (extra != null) {
            unlock.putExtra("bd_unlock_index", extra);
        }
        app.sendBroadcast(unlock);
        idle();
    }

    @Test
    public void anUnlockBroadcastFreesItsRowOnlyWhileThePickerShows() {
        sendUnlock("bg8");
        // With the picker closed, the broadcast has no effect and bg8 stays locked.
        assertTrue(prefs.getBoolean("backgrounds_bg8", false));

        LinearLayout rows = openPicker();
        // A missing extra, a bare number and an unknown name are all ignored, so row 7, bg8, stays
        // locked.
        for (String ignored : new String[]{null, "8", "bgX"}) {
            sendUnlock(ignored);
        }
        assertEquals(View.VISIBLE, lockOf(rows, 7).getVisibility());
        sendUnlock("bg8");
        // The matching name frees bg8 both on the open picker and in the stored flags, and the row
        // can then be chosen.
        assertEquals(View.INVISIBLE, lockOf(rows, 7).getVisibility());
        assertFalse(prefs.getBoolean("backgrounds_bg8", true));
        tap(rows.getChildAt(7));
        assertEquals("bg8", prefs.getString("optionBackground", null));
    }

    @Test
    public void oneBannerIsShownWhileResumed() {
        RelativeLayout holder = settings.findViewById(R.id.rlAdViewHolder);
        // One banner while resumed; pause removes it, and resume restores one, not two.
        assertEquals(1, holder.getChildCount());
        controller.pause();
        assertEquals(0, holder.getChildCount());
        controller.resume();
        assertEquals(1, holder.getChildCount());
    }

    @Test
    public void backLeavesSettings() {
        // Back finishes the settings screen.
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
    }
}
