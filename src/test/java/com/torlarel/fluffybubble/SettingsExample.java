/*
 * Prints the settings screen as a text tree for a chosen unlock count. show stores the count,
 * opens Settings through Robolectric and walks the fragment's preference screen. Each entry prints
 * its title and summary, followed by a value that depends on its type, and groups print their
 * children four spaces deeper.
 */
package com.torlarel.fluffybubble;

import android.content.Context;

import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Opens the settings screen as the wallpaper picker would and prints its entries: title, summary
 * and value, and each list's choices. -Dunlocked=N sets the unlock count that the mini game
 * would have saved (0 to 49).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsExample {

    @Test
    public void show() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getString(R.string.pref_file), Context.MODE_PRIVATE).edit()
                .putInt("mUnlockedItemCount", Integer.parseInt(System.getProperty("unlocked", "0"))).commit();
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        WallpaperSettingsFragment fragment = (WallpaperSettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.mainframe);
        print(fragment.getPreferenceScreen(), "");
    }

    private static void print(PreferenceGroup group, String indent) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);
            // A null summary adds nothing, so a checkbox without a summary prints as "Title  =
            // true".
            String line = indent + p.getTitle() + (p.getSummary() == null ? "" : " - " + p.getSummary());
            if (p instanceof ListPreference) {
                ListPreference list = (ListPreference) p;
                line += "  = " + list.getValue() + "  " + Arrays.toString(list.getEntries());
            } else if (p instanceof CheckBoxPreference) {
                line += "  = " + ((CheckBoxPreference) p).isChecked();
            } else if (p.getKey() != null && p.getKey().startsWith("pref_theme")) {
                String layout = p.getContext().getResources().getResourceEntryName(p.getLayoutResource());
                line += layout.endsWith("_disabled") ? "  [locked]" : layout.endsWith("_enabled") ? "  [unlocked]" : "";
            }
            System.out.println(line);
            // Categories are PreferenceGroups, so each prints its own line and then its children
            // one level deeper.
            if (p instanceof PreferenceGroup) print((PreferenceGroup) p, indent + "    ");
        }
    }
}
