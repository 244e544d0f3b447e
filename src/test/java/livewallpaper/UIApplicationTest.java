/*
 * Checks what the application's start writes to the shared preferences file and how its static
 * helpers behave: background lock flags, naming and numeric sorting of the gfx assets, choosing
 * the next background to unlock, shortening titles and finding an activity behind context
 * wrappers. Both fields point at the same preferences file the app writes, so a test can change a
 * flag, rerun onCreate and read the result.
 */
package livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import livewallpaper.activities.MainActivity;
import livewallpaper.customPreferences.WithdrawPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start, its public helpers and the withdraw-consent row. */
@RunWith(RobolectricTestRunner.class)
public class UIApplicationTest {
    private final UIApplication app = (UIApplication) RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(MainActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE);

    /**
     * Expects bg1 up to bg(firstLocked-1) free and the rest up to bg10 locked. The default given
     * to getBoolean is the opposite of the expected value, so a missing flag also fails: with 6,
     * bg3 expects false against a default of true, and bg7 expects true against false.
     */
    private void assertLockedFrom(int firstLocked) {
        for (int i = 1; i <= 10; i++) {
            assertEquals("bg" + i, i >= firstLocked, prefs.getBoolean("backgrounds_bg" + i, i < firstLocked));
        }
    }

    @Test
    public void startCountsTheBackgroundsAndLocksAllButTheFirstFive() {
        assertEquals(10, UIApplication.TOTAL_NUM_OF_BGDS);
        assertEquals(5, UIApplication.NUM_OF_NOTIFICATIONS);
        // After start, bg1 to bg5 are free and bg6 to bg10 are locked.
        assertLockedFrom(6);
    }

    @Test
    public void lockFlagsAreWrittenOnceAndFollowAStoredCount() {
        prefs.edit().putBoolean("backgrounds_bg6", false).commit();
        // A flag already stored survives a second onCreate instead of being locked again.
        app.onCreate();
        assertEquals(false, prefs.getBoolean("backgrounds_bg6", true));

        prefs.edit().clear().putInt("Brojac", 7).commit();
        // With the flags cleared and Brojac at 7, a new start frees bg1 to bg7, so the stored
        // count replaces the default of five.
        app.onCreate();
        assertLockedFrom(8);
    }

    @Test
    public void backgroundsAreNamedFromAssetsSortedByNumberAndUnlockedInOrder() {
        HashSet<String> names = UIApplication.getSetOfBackgrounds(app, "gfx");
        assertEquals(10, names.size());
        // The sort goes by number; as plain strings bg10 would sort right after bg1.
        List<String> sorted = new ArrayList<>(UIApplication.getSortedTreeSetFromHashSet(names));
        assertEquals(Arrays.asList("bg1", "bg2", "bg3"), sorted.subList(0, 3));
        assertEquals("bg10", sorted.get(9));

        // The lowest-numbered locked background comes next; once bg6 to bg10 are freed, none is
        // left and null comes back.
        assertEquals("bg6", UIApplication.nextBackgroundToUnlock(app));
        for (int i = 6; i <= 10; i++) {
            prefs.edit().putBoolean("backgrounds_bg" + i, false).commit();
        }
        assertNull(UIApplication.nextBackgroundToUnlock(app));
    }

    @Test
    public void titlesLongerThanTwentyCharactersAreShortened() {
        assertEquals("12345678901234567890", UIApplication.formatTitleText("12345678901234567890"));
        // Twenty characters pass unchanged; a twenty-first is cut and replaced by one ellipsis
        // character.
        assertEquals("12345678901234567890\u2026", UIApplication.formatTitleText("123456789012345678901"));
    }

    @Test
    public void theActivityIsFoundThroughWrappersOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        assertSame(activity, UIApplication.getActivity(new ContextWrapper(new ContextWrapper(activity))));
        // Two wrappers are peeled to reach the activity, while the application, which is not an
        // activity, gives null.
        assertNull(UIApplication.getActivity(app));
    }

    @Test
    public void withdrawRowShowsTheConsentText() {
        TextView text = new WithdrawPreference(app).getView(null, new FrameLayout(app)).findViewById(R.id.txtWithdrawConsent);
        assertEquals(app.getString(R.string.ppWithdrawConcent), text.getText().toString());
        assertEquals(app.getColor(R.color.privacyPolicyTextColorSettings), text.getCurrentTextColor());
    }
}
