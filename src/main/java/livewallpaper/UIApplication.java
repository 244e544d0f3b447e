/*
 * Sets up app-wide counts when the process starts and keeps a per-background flag in shared
 * preferences, plus static helpers the screens call. onCreate reads the notification count from
 * resources, counts the "bg" images in the "gfx" asset folder, derives stickeeSize from screen
 * width, caps the notification count, and then seeds the flags once. The flags are keyed
 * "backgrounds_" plus the image name, and nextBackgroundToUnlock returns the lowest-numbered one
 * still set to true. The other helpers build the store link for the developer's apps, shorten
 * titles, and find the Activity behind a Context.
 */
package livewallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import androidx.multidex.MultiDexApplication;

import java.io.IOException;
import java.util.Comparator;
import java.util.HashSet;
import java.util.TreeSet;

import livewallpaper.activities.MainActivity;

public class UIApplication extends MultiDexApplication {
    public static int TOTAL_NUM_OF_BGDS = 10;
    public static int NUM_OF_NOTIFICATIONS = 5;
    public static int stickeeSize;

    final public static String CUSTOM_INTENT_ACTION = "custom_intent_action";
    final public static String BGD_TO_UNLOCK_INDEX = "bd_unlock_index";

    Handler handler = new Handler();
    Runnable runnable;
    int toastCounter = 0;

    @Override
    public void onCreate() {
        super.onCreate();

        // Read first, because the cap below and the flag seeding both use it.
        NUM_OF_NOTIFICATIONS = Integer.parseInt(getApplicationContext().getResources().getString(R.string.number_of_notifications));

        TOTAL_NUM_OF_BGDS = getSetOfBackgrounds(getApplicationContext(), "gfx").size();

        // One fifth of the screen width in pixels, rounded; for example, 1080 px gives 216.
        stickeeSize = Math.round(getBaseContext().getResources().getDisplayMetrics().widthPixels / 5f);

        // Keeps at least some backgrounds unflagged. For example, 4 backgrounds and 5
        // notifications leave 4 / 2 = 2 notifications; 10 and 5 stay unchanged.
        if (TOTAL_NUM_OF_BGDS <= NUM_OF_NOTIFICATIONS)
            NUM_OF_NOTIFICATIONS = TOTAL_NUM_OF_BGDS / 2;

        // Runs last because it depends on both counts computed above.
        setupBackgroundsStates();
    }

    private void setupBackgroundsStates() {
        // A missing "Brojac" key reads as -1 and selects the count-based split below.
        int lastBgIndex = getSharedPreferences(MainActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE).getInt("Brojac", -1);
        // Seeds only while "backgrounds_bg1" is absent, so flags stored on an earlier launch are
        // never overwritten.
        if (!getSharedPreferences(MainActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE).contains("backgrounds_bg1")) {
            int counter = 0;
            TreeSet<String> backgrounds = getSortedTreeSetFromHashSet(getSetOfBackgrounds(getApplicationContext(), "gfx"));
            for (String bg : backgrounds) {
                counter++;
                // With "Brojac" = 3, backgrounds 1 to 3 get false and the rest true. Without it,
                // 10 backgrounds and 5 notifications give 1 to 5 false and 6 to 10 true.
                if (lastBgIndex > -1) {
                    if (counter <= lastBgIndex) {
                        getSharedPreferences(MainActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean("backgrounds_" + bg, false).apply();
                    } else {
                        getSharedPreferences(MainActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean("backgrounds_" + bg, true).apply();
                    }
                } else {
                    if (counter <= TOTAL_NUM_OF_BGDS - NUM_OF_NOTIFICATIONS) {
                        getSharedPreferences(MainActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean("backgrounds_" + bg, false).apply();
                    } else {
                        getSharedPreferences(MainActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean("backgrounds_" + bg, true).apply();
                    }
                }
            }
        }
    }

    /**
     * Orders names by the number after "bg" instead of by text, so "bg2" comes before "bg10",
     * where text order would reverse them. Each name must contain "bg" followed only by digits, or
     * parseInt throws.
     */
    public static TreeSet<String> getSortedTreeSetFromHashSet(HashSet<String> hashSet) {
        TreeSet<String> hashedTreeSet = new TreeSet<String>(hashSet);
        TreeSet<String> sortedTreeSet = new TreeSet<String>(new Comparator<String>() {
            public int compare(String object1, String object2) {
                return Integer.parseInt(object1.substring(object1.indexOf("bg") + 2)) - Integer.parseInt(object2.substring(object2.indexOf("bg") + 2));
            }
        });

        sortedTreeSet.addAll(hashedTreeSet);

        return sortedTreeSet;
    }

    /**
     * Walks the backgrounds in numeric order and returns the first whose flag is true. It returns
     * null when none is true or the folder has no backgrounds.
     */
    public static String nextBackgroundToUnlock(Context context) {
        TreeSet<String> backgrounds = getSortedTreeSetFromHashSet(getSetOfBackgrounds(context, "gfx"));
        for (String bg : backgrounds) {
            if (context.getSharedPreferences(MainActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE).getBoolean("backgrounds_" + bg, false)) {
                return bg;
            }
        }

        return null;
    }

    /**
     * Keeps only entries that start with "bg" and drops their last four characters, so "bg12.jpg"
     * becomes "bg12". If the asset listing throws IOException, the set is returned empty.
     */
    public static HashSet<String> getSetOfBackgrounds(Context context, String inFolder) {
        HashSet<String> bgSet = new HashSet<>();
        try {
            String[] bgAssets = context.getAssets().list(inFolder);

            for (String bgImageName : bgAssets) {
                if (bgImageName.startsWith("bg"))
                    bgSet.add(bgImageName.substring(0, bgImageName.length() - 4));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bgSet;
    }

    public static void handleMoreApps(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // A full store URL is reduced to the publisher name: after the first "=" for a developer
        // link, or after the last ":" for a publisher search. A plain name is used as it is.
        String moreWallpapers = context.getString(R.string.moreWallpapers);
        if (moreWallpapers.startsWith("http")) {
            if (moreWallpapers.contains("developer?id=")) {
                moreWallpapers = moreWallpapers.substring(moreWallpapers.indexOf("=") + 1);
            } else if (moreWallpapers.contains("search?q=pub:")) {
                moreWallpapers = moreWallpapers.substring(moreWallpapers.lastIndexOf(":") + 1);
            }
        }

        intent.setData(Uri.parse("market://search?q=pub:" + moreWallpapers));

        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // This fallback reads the raw resource again. A plain name goes into a web store
            // search; a full URL is opened unchanged. A toast appears only when this second
            // attempt also fails.
            if (!context.getString(R.string.moreWallpapers).contains("http")) {
                intent.setData(Uri.parse("http://play.google.com/store/search?q=pub:" + context.getString(R.string.moreWallpapers)));
            } else {
                intent.setData(Uri.parse(context.getString(R.string.moreWallpapers)));
            }
            try {
                context.startActivity(intent);
            } catch (Exception exc) {
                Toast.makeText(context, context.getString(R.string.gp_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shortens text longer than 20 characters to its first 20 plus an ellipsis, so a 25-character
     * title becomes 21 characters. Null, empty or short text is returned unchanged.
     */
    public static String formatTitleText(String text) {
        String retStr = text;
        int maxSize = 20;
        if (text != null && !text.equalsIgnoreCase("") && text.length() > maxSize) {
            CharSequence charSequence = text.subSequence(0, maxSize);
            retStr = charSequence + "\u2026";
        }
        return retStr;
    }

    /**
     * Follows getBaseContext through nested ContextWrappers until it reaches an Activity. Returns
     * null for null or for a Context that is not a wrapper.
     */
    public static Activity getActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            } else {
                return getActivity(((ContextWrapper) context).getBaseContext());
            }
        }
        return null;
    }
}
