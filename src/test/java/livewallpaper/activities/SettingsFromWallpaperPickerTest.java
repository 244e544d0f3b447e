/*
 * Builds SettingsActivity directly, with no home screen created first, and checks the two paths
 * that depend on no rewarded video being available: tapping a locked background and asking for a
 * video anyway.
 */
package livewallpaper.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.LinearLayout;

import com.ironsource.mediationsdk.IronSource;

import livewallpaper.R;
import livewallpaper.customPreferences.BackgroundSelectionDialogPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The background picker without a video: the wallpaper picker opens these settings in a fresh
 * process (this class runs in a JVM of its own), where the home screen never initialised the ad
 * SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFromWallpaperPickerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SettingsActivity settings;

    @Before
    public void openSettings() {
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void aLockedRowShowsTheLockedNoticeWhenNoVideoIsAvailable() {
        BackgroundSelectionDialogPreference picker = (BackgroundSelectionDialogPreference) settings.findPreference("optionBackground");
        // Position 1 of the list is the background picker's row; idling lets its dialog open.
        settings.getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.isShowing());
        LinearLayout rows = picker.getDialog().findViewById(R.id.bgSelectionMain);
        // Row 9 is bg10, which is locked because only bg1 to bg5 start free, so the tap explains
        // the lock instead of offering a video.
        rows.getChildAt(9).performClick();
        assertEquals(app.getString(R.string.alert_background_locked_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void aVideoThatFailsToShowToasts() {
        // Asking the ad SDK for a video that cannot be shown reaches the app's failure handling,
        // which shows a toast once the looper runs.
        IronSource.showRewardedVideo();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.video_reward_error), ShadowToast.getTextOfLatestToast());
    }
}
