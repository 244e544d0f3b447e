package livewallpaper.customPreferences;

import android.content.Context;
import android.preference.Preference;

import livewallpaper.R;
import livewallpaper.UIApplication;

/**
 * Preference row that opens the publisher's other apps in the store.
 */
public class MoreAppsPreference extends Preference {

    public MoreAppsPreference(Context context) {
        super(context);
        setTitle(R.string.more_apps);
    }

    @Override
    protected void onClick() {
        UIApplication.handleMoreApps(getContext());
    }
}
