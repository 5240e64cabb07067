/*
 * Builds and enforces the wallpaper's preference screen. On each resume it reads an unlock count
 * from the app's private preference file and marks that many of 49 item slots as unlocked,
 * starting at slot 0. It then relabels locked list entries and installs change listeners that
 * refuse locked values and open a dialog about another package. Theme entries fill several
 * WallpaperSettings fields at once, and syncListPreferenceValues writes them back into the lists
 * and the rollback strings. While resumed, the fragment copies each changed preference key into
 * the settings singleton; onPause stops listening, saves the settings and calls refresh on
 * GameStage.
 */
package com.torlarel.fluffybubble;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

/**
 * Preference screen for the wallpaper. Item locks come from an unlock count in the app's
 * preference file. Each locked entry is enforced twice: once in its label and once in the listener
 * that refuses it. Accepted changes flow into the shared WallpaperSettings instance while the screen is
 * resumed.
 */
public class WallpaperSettingsFragment extends androidx.preference.PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Shared WallpaperSettings object. Theme listeners and onSharedPreferenceChanged write it,
     * onCreateView reads it to fill the lists, and onPause saves it.
     */
    private WallpaperSettings settings = WallpaperSettings.getInstance();
    private AppUtils appHelper = AppUtils.getInstance();

    /**
     * Source of the value constants each theme copies into settings, such as noHat or
     * snowParticles.
     */
    private GameResources resources = GameResources.getInstance();
    /**
     * Used only in onPause, where endStatus is called before resetStatus.
     */
    private StatusTracker wallpaperHelper = StatusTracker.getInstance();
    /**
     * Slot i is true exactly when i is below the stored unlock count. The length 49 is also the
     * bound of the clearing loop in setupListPreferences, so a stored count above 49 would index
     * past the end. All slots stay false until onResume first runs setupListPreferences.
     */
    boolean[] unlockedItems = new boolean[49];

    /**
     * Rollback strings, one per locked list, each holding the last value accepted as the
     * ListPreference stores it. A refused pick writes the string back. They are set from getValue
     * in setupListPreferences and from settings in syncListPreferenceValues.
     */
    private String selectedHat;
    private String selectedGlasses;
    private String selectedScarf;
    private String selectedEyes;
    private String selectedBackground;
    private String selectedProps;
    private String selectedParticles;
    private String selectedSong;
    /**
     * Context source for every dialog built below. It is assigned in onCreateView, so no dialog
     * can be built before the view exists.
     */
    private View rootView;

    /**
     * Scratch indices that updateThemeLocks reuses for each theme in turn. After it returns they
     * hold 31, 32, 24 and 20: the last two values come from the royal and green blocks, because
     * the rainbow block sets only the first two slots.
     */
    int unlockSlot1;
    int unlockSlot2;
    int unlockSlot3;
    int unlockSlot4;

    /**
     * Bullet lists of what each theme still lacks, built by updateThemeLocks and shown by
     * showMissingItemsDialog. A message is assigned only while its theme is locked, so it stays
     * null before that and keeps its old text after the theme unlocks. The theme click listeners
     * read it only in the locked case.
     */
    private String beachLockMessage;
    private String greenLockMessage;
    private String valentineLockMessage;
    private String winterLockMessage;
    private String royalLockMessage;
    private String rainbowLockMessage;

    /**
     * Rebuilds the summary as a SpannableString with one colour over its whole length. The value
     * from getSummary() must be non-null, because subSequence is called on it directly.
     */
    private void tintSummary(Preference p, int color) {
        CharSequence summary = p.getSummary();
        summary = summary.subSequence(0, summary.length());
        Spannable spannableSummary = new SpannableString(summary.toString());
        spannableSummary.setSpan(new ForegroundColorSpan(color), 0, spannableSummary.length(), 0);
        p.setSummary(spannableSummary);
    }

    /**
     * Runs on every resume. It first rebuilds unlockedItems from the stored count. Then, for each
     * list, it replaces the labels of locked entries and installs a listener that tests the same
     * pairs of value and unlock slot. Labels and listener tests are written separately, so they
     * must be edited together. A lock present in one and absent from the other either marks a
     * usable entry as locked or lets a locked value through.
     */
    private void setupListPreferences() {

        // The unlock count and the level flag are both read from the file named by
        // R.string.pref_file, not from the preference manager's default file that the lists below
        // store into.
        SharedPreferences prefs = getActivity().getApplicationContext().getSharedPreferences(getString(R.string.pref_file), Context.MODE_PRIVATE);
        if (prefs != null) {
            settings.unlockedItemCount = prefs.getInt("mUnlockedItemCount", 0);
            settings.levelTenReached = prefs.getBoolean("mLevelTenReachedInMyChy2", false);

            // All 49 slots are cleared first because the array outlives a single resume. Without
            // the clearing, a lower count would leave earlier true slots set. Example: a count of
            // 5 makes slots 0 to 4 true, so hat slot 5 and every slot above it stay locked.
            for (int i = 0; i < 49; i++) unlockedItems[i] = false;
            for (int i = 0; i < settings.unlockedItemCount; i++) unlockedItems[i] = true;
        }

        // ---  hats list preference
        String[] hatNamesLocalized = getResources().getStringArray(R.array.hat_list_names);
        // Each test pairs an unlock slot with an entry index that is one above the value the
        // listener tests. Here slot 5 locks entry 2, and the listener tests value "1". The label
        // is replaced outright, so the item's real name is hidden until it unlocks.
        if (!unlockedItems[5]) hatNamesLocalized[2] = "<< PLAY TO UNLOCK! >>";
        if (!unlockedItems[20]) hatNamesLocalized[4] = "<< PLAY TO UNLOCK! >>";
        if (!unlockedItems[24]) hatNamesLocalized[7] = "<< PLAY TO UNLOCK! >>";
        if (!unlockedItems[25]) hatNamesLocalized[5] = "<< PLAY TO UNLOCK! >>";
        if (!unlockedItems[28]) hatNamesLocalized[6] = "<< PLAY TO UNLOCK! >>";
        if (!unlockedItems[30]) hatNamesLocalized[3] = "<< PLAY TO UNLOCK! >>";
        if (!unlockedItems[42]) hatNamesLocalized[9] = "<< PLAY TO UNLOCK! >>";

        // Used without a null check, so the key must exist in the inflated XML. setEntries changes
        // only the visible labels; the entry values stay the same, so the listener still receives
        // the original value strings.
        final ListPreference hatsList = findPreference("ilp_hats");
        hatsList.setEntries(hatNamesLocalized);
        // Initial rollback point: the value stored before any pick on this screen.
        selectedHat = hatsList.getValue();
        hatsList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean value;
                // newValue is the entry value string, so equals compares stored values, not
                // labels. Example: with a count of 21, picking "1" tests slot 5, which is true,
                // and is accepted. Picking "6" tests slot 24, which is false, and is refused.
                if ((newValue.equals("1") && !unlockedItems[5]) || (newValue.equals("3") && !unlockedItems[20]) ||
                        (newValue.equals("6") && !unlockedItems[24]) || (newValue.equals("4") && !unlockedItems[25]) ||
                        (newValue.equals("5") && !unlockedItems[28]) || (newValue.equals("2") && !unlockedItems[30]) ||
                        (newValue.equals("8") && !unlockedItems[42])) {

                    // Before refusing, the list is set back to selectedHat. selectedHat changes
                    // only on an accepted pick or a theme, so it always holds the value in force
                    // before this attempt.
                    hatsList.setValue(String.valueOf(selectedHat));
                    // Returning false stops the preference from storing newValue, so the locked
                    // value never reaches onSharedPreferenceChanged.
                    value = false;
                    // Refused hat picks always lead to the mini-game prompt, whichever item was
                    // locked.
                    promptMiniGame();
                } else {
                    // An accepted pick becomes the new rollback point before the preference stores
                    // it.
                    selectedHat = newValue.toString();
                    value = true;
                }
                return value;
            }
        });


        // ---  glasses list preference
        String[] glassesListLocalized = getResources().getStringArray(R.array.glasses_list_names);
        // Same +1 offset between tested value and label index as for hats. Here slot 4 locks entry
        // 1 and value "0", so even the first glasses value can be locked.
        if (!unlockedItems[3]) glassesListLocalized[2] = "<< PLAY TO UNLOCK! >>";
        if (!unlockedItems[4]) glassesListLocalized[1] = "<< PLAY TO UNLOCK! >>";
        if (!unlockedItems[15]) glassesListLocalized[3] = "<< PLAY TO UNLOCK! >>";
        if (!unlockedItems[33]) glassesListLocalized[5] = "<< PLAY TO UNLOCK! >>";
        if (!unlockedItems[35]) glassesListLocalized[6] = "<< PLAY TO UNLOCK! >>";
        if (!unlockedItems[38]) glassesListLocalized[7] = "<< PLAY TO UNLOCK! >>";
        if (!unlockedItems[40]) glassesListLocalized[8] = "<< PLAY TO UNLOCK! >>";
        if (!unlockedItems[41]) glassesListLocalized[9] = "<< PLAY TO UNLOCK! >>";

        final ListPreference glassesList = findPreference("ilp_glasses");
        glassesList.setEntries(glassesListLocalized);
        selectedGlasses = glassesList.getValue();
        glassesList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                boolean value;
                if ((newValue.equals("1") && !unlockedItems[3]) || (newValue.equals("0") && !unlockedItems[4]) ||
                        (newValue.equals("2") && !unlockedItems[15]) || (newValue.equals("4") && !unlockedItems[33]) ||
                        (newValue.equals("5") && !unlockedItems[35]) || (newValue.equals("6") && !unlockedItems[38]) ||
                        (newValue.equals("7") && !unlockedItems[40]) || (newValue.equals("8") && !unlockedItems[41])) {
                    value = false;
                    // setValue stores the old string without calling this listener again, so the
                    // rollback cannot recurse into another refusal.
                    glassesList.setValue(String.valueOf(selectedGlasses));
                    promptMiniGame();
                } else {
                    value = true;
                    selectedGlasses = newValue.toString();
                }
                return value;
            }
        });

        // ---  scarfs list preference
        String[] scarfsListLocalized = getResources().getStringArray(R.array.scarf_list_names);
        // Three scarf locks. Slots 9, 13 and 18 cover entries 3, 1 and 2, which the listener tests
        // as values "2", "0" and "1".
        if (!unlockedItems[9]) scarfsListLocalized[3] = "<< PLAY TO UNLOCK! >>";
        if (!unlockedItems[13]) scarfsListLocalized[1] = "<< PLAY TO UNLOCK! >>";
        if (!unlockedItems[18]) scarfsListLocalized[2] = "<< PLAY TO UNLOCK! >>";

        final ListPreference scarfsList = findPreference("ilp_scarfs");
        scarfsList.setEntries(scarfsListLocalized);
        selectedScarf = scarfsList.getValue();
        scarfsList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean value;
                if ((newValue.equals("2") && !unlockedItems[9]) || (newValue.equals("0") && !unlockedItems[13]) ||
                        (newValue.equals("1") && !unlockedItems[18])) {
                    value = false;
                    scarfsList.setValue(String.valueOf(selectedScarf));
                    promptMiniGame();
                } else {
                    value = true;
                    selectedScarf = newValue.toString();
                }

                return value;
            }
        });

        // ---  eyes list preference
        String[] eyesListLocalized = getResources().getStringArray(R.array.eyes_list_names);
        // Unlike hats and glasses, the label index here equals the tested value: slot 2 locks
        // entry 1 and value "1". Value "10" is compared as a whole string, so it never matches
        // "1".
        if (!unlockedItems[2]) eyesListLocalized[1] = "<< PLAY TO UNLOCK! >>";
        if (!unlockedItems[10]) eyesListLocalized[3] = "<< PLAY TO UNLOCK! >>";
        if (!unlockedItems[16]) eyesListLocalized[2] = "<< PLAY TO UNLOCK! >>";
        if (!unlockedItems[19]) eyesListLocalized[4] = "<< PLAY TO UNLOCK! >>";
        if (!unlockedItems[26]) eyesListLocalized[5] = "<< PLAY TO UNLOCK! >>";
        if (!unlockedItems[32]) eyesListLocalized[9] = "<< PLAY TO UNLOCK! >>";
        if (!unlockedItems[34]) eyesListLocalized[7] = "<< PLAY TO UNLOCK! >>";
        if (!unlockedItems[37]) eyesListLocalized[8] = "<< PLAY TO UNLOCK! >>";
        if (!unlockedItems[39]) eyesListLocalized[10] = "<< PLAY TO UNLOCK! >>";

        final ListPreference eyesList = findPreference("ilp_eyes");
        eyesList.setEntries(eyesListLocalized);
        selectedEyes = eyesList.getValue();
        eyesList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean value;
                if ((newValue.equals("1") && !unlockedItems[2]) || (newValue.equals("3") && !unlockedItems[10]) ||
                        (newValue.equals("2") && !unlockedItems[16]) || (newValue.equals("4") && !unlockedItems[19]) ||
                        (newValue.equals("5") && !unlockedItems[26]) || (newValue.equals("9") && !unlockedItems[32]) ||
                        (newValue.equals("7") && !unlockedItems[34]) || (newValue.equals("8") && !unlockedItems[37]) ||
                        (newValue.equals("10") && !unlockedItems[39])) {
                    value = false;
                    // Restores the eyes value in force before this attempt, the one set by
                    // setupListPreferences, the last accepted pick or the last theme.
                    eyesList.setValue(String.valueOf(selectedEyes));
                    promptMiniGame();
                } else {
                    value = true;
                    selectedEyes = newValue.toString();
                }
                return value;
            }
        });

        // ---  background theme list preference
        String[] bgListLocalized = getResources().getStringArray(R.array.bg_list_names);
        // As with eyes, the label index equals the tested value here. Slot 0 locks entry 4 and
        // value "4". Eleven background slots are tested in all.
        if (!unlockedItems[0]) bgListLocalized[4] = "<< PLAY TO UNLOCK! >>";
        if (!unlockedItems[8]) bgListLocalized[1] = "<< PLAY TO UNLOCK! >>";
        if (!unlockedItems[11]) bgListLocalized[3] = "<< PLAY TO UNLOCK! >>";
        if (!unlockedItems[12]) bgListLocalized[5] = "<< PLAY TO UNLOCK! >>";
        if (!unlockedItems[17]) bgListLocalized[6] = "<< PLAY TO UNLOCK! >>";
        if (!unlockedItems[21]) bgListLocalized[8] = "<< PLAY TO UNLOCK! >>";
        if (!unlockedItems[22]) bgListLocalized[9] = "<< PLAY TO UNLOCK! >>";
        if (!unlockedItems[27]) bgListLocalized[7] = "<< PLAY TO UNLOCK! >>";
        if (!unlockedItems[29]) bgListLocalized[10] = "<< PLAY TO UNLOCK! >>";
        if (!unlockedItems[31]) bgListLocalized[13] = "<< PLAY TO UNLOCK! >>";
        if (!unlockedItems[36]) bgListLocalized[12] = "<< PLAY TO UNLOCK! >>";

        final ListPreference backgroundList = findPreference("ilp_bg");
        backgroundList.setEntries(bgListLocalized);

        selectedBackground = backgroundList.getValue();
        backgroundList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean value;
                if ((newValue.equals("4") && !unlockedItems[0]) || (newValue.equals("1") && !unlockedItems[8]) ||
                        (newValue.equals("3") && !unlockedItems[11]) || (newValue.equals("5") && !unlockedItems[12]) ||
                        (newValue.equals("6") && !unlockedItems[17]) || (newValue.equals("8") && !unlockedItems[21]) ||
                        (newValue.equals("9") && !unlockedItems[22]) || (newValue.equals("7") && !unlockedItems[27]) ||
                        (newValue.equals("10") && !unlockedItems[29]) || (newValue.equals("13") && !unlockedItems[31]) ||
                        (newValue.equals("12") && !unlockedItems[36])) {
                    value = false;
                    backgroundList.setValue(String.valueOf(selectedBackground));
                    promptMiniGame();
                } else {
                    value = true;
                    selectedBackground = newValue.toString();
                }
                return value;
            }
        });


        // ---  props list preference
        String[] propsListLocalized = getResources().getStringArray(R.array.props_names);
        // Props use the +1 offset. Slot 14 locks entry 1 and value "0", and slot 23 locks entry 3
        // and value "2".
        if (!unlockedItems[1]) propsListLocalized[2] = "<< PLAY TO UNLOCK! >>";
        if (!unlockedItems[14]) propsListLocalized[1] = "<< PLAY TO UNLOCK! >>";
        if (!unlockedItems[23]) propsListLocalized[3] = "<< PLAY TO UNLOCK! >>";

        final ListPreference propsList = findPreference("lp_props");
        propsList.setEntries(propsListLocalized);
        selectedProps = propsList.getValue();
        propsList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean value;
                if ((newValue.equals("1") && !unlockedItems[1]) || (newValue.equals("0") && !unlockedItems[14]) ||
                        (newValue.equals("2") && !unlockedItems[23])) {
                    value = false;
                    propsList.setValue(String.valueOf(selectedProps));
                    promptMiniGame();
                } else {
                    value = true;
                    selectedProps = newValue.toString();
                }
                return value;
            }
        });


        // ---  floating particles list preference
        String[] floatingParticlesListLocalized = getResources().getStringArray(R.array.lpname_floating_particles);
        // This lock note is appended to the existing label instead of replacing it, so the entry
        // keeps its name with the note after it. Entry 5 pairs with value "4".
        if (!unlockedItems[7]) floatingParticlesListLocalized[5] += " << PLAY TO UNLOCK! >>";

        final ListPreference particlesList = findPreference("lpkey_floating_particles");
        particlesList.setEntries(floatingParticlesListLocalized);
        selectedParticles = particlesList.getValue();
        particlesList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                // The single particles lock returns directly instead of going through a result
                // variable; the effect is the same as in the other listeners.
                if (newValue.equals("4") && !unlockedItems[7]) {
                    particlesList.setValue(String.valueOf(selectedParticles));
                    promptMiniGame();
                    return false;
                } else {
                    selectedParticles = newValue.toString();
                    return true;
                }
            }
        });


        // Songs are gated by the level flag read above, not by unlockedItems. Entries 6 and 7 get
        // the suffix, and the listener below refuses values "5" and "6". This is the same +1
        // offset that onCreateView uses in setValueIndex(settings.song + 1).
        String[] songListLocalized = getResources().getStringArray(R.array.song_names);
        if (!settings.levelTenReached)
            songListLocalized[6] += "-Locked!";
        if (!settings.levelTenReached)
            songListLocalized[7] += "-Locked!";

        final ListPreference songList = findPreference("lp_song_list");
        songList.setEntries(songListLocalized);
        selectedSong = songList.getValue();
        songList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean value;
                if ((newValue.equals("5") && !settings.levelTenReached) ||
                        (newValue.equals("6") && !settings.levelTenReached)) {
                    value = false;
                    songList.setValue(String.valueOf(selectedSong));
                    // Refused songs lead to promptMyChu, not to the mini-game prompt used by every
                    // item list.
                    promptMyChu();
                } else {
                    value = true;
                    selectedSong = newValue.toString();
                }
                return value;
            }
        });
    }

    /**
     * Picks an enabled or disabled layout for each theme entry and, while a theme is locked,
     * builds the text listing its missing slots. The slots tested here must match those each
     * theme's click listener tests in onCreateView, because the layout shown and the check applied
     * are computed separately. It reads unlockedItems, so it must run after setupListPreferences.
     */
    private void updateThemeLocks() {

        unlockSlot1 = 17;
        unlockSlot2 = 19;
        unlockSlot3 = 18;
        unlockSlot4 = 20;
        // Green needs all four of slots 17, 19, 18 and 20. Example: with a count of 19, slots 17
        // and 18 are unlocked but 19 and 20 are not. The disabled layout is used, and the message
        // lists Green Eyes and Lucky Green Hat.
        if (unlockedItems[unlockSlot1] && unlockedItems[unlockSlot2] && unlockedItems[unlockSlot3] && unlockedItems[unlockSlot4])
            findPreference("pref_theme_green").setLayoutResource(R.layout.pref_theme_green_enabled);
        else {
            findPreference("pref_theme_green").setLayoutResource(R.layout.pref_theme_green_disabled);
            // Each missing slot adds one bullet followed by a blank line. With every slot locked,
            // all four bullets appear in slot order.
            StringBuilder messageBuilder = new StringBuilder();
            if (!unlockedItems[unlockSlot1]) messageBuilder.append("* Lucky Green background\n\n");
            if (!unlockedItems[unlockSlot2]) messageBuilder.append("* Green Eyes\n\n");
            if (!unlockedItems[unlockSlot3]) messageBuilder.append("* Green Scarf\n\n");
            if (!unlockedItems[unlockSlot4]) messageBuilder.append("* Lucky Green Hat\n\n");
            greenLockMessage = messageBuilder.toString();
        }


        // unlockSlot3 is assigned before the other two here. The order does not matter, because
        // all three are set before the test. Valentine needs slots 12, 14 and 15.
        unlockSlot3 = 12;
        unlockSlot1 = 14;
        unlockSlot2 = 15;
        if (unlockedItems[unlockSlot1] && unlockedItems[unlockSlot2] && unlockedItems[unlockSlot3])
            findPreference("pref_theme_valentine").setLayoutResource(R.layout.pref_theme_valentine_enabled);
        else {
            findPreference("pref_theme_valentine").setLayoutResource(R.layout.pref_theme_valentine_disabled);
            StringBuilder messageBuilder = new StringBuilder();
            if (!unlockedItems[unlockSlot1]) messageBuilder.append("* Heart Candies\n\n");
            if (!unlockedItems[unlockSlot2]) messageBuilder.append("* Heart Glasses\n\n");
            if (!unlockedItems[unlockSlot3]) messageBuilder.append("* Sakura background\n\n");
            valentineLockMessage = messageBuilder.toString();
        }


        // Winter needs slots 5, 6 and 7. Slot 5 is also the first hat lock and slot 7 the
        // particles lock in setupListPreferences.
        unlockSlot1 = 5;
        unlockSlot2 = 6;
        unlockSlot3 = 7;
        if (unlockedItems[unlockSlot1] && unlockedItems[unlockSlot2] && unlockedItems[unlockSlot3])
            findPreference("pref_theme_winter").setLayoutResource(R.layout.pref_theme_winter_enabled);
        else {
            findPreference("pref_theme_winter").setLayoutResource(R.layout.pref_theme_winter_disabled);
            StringBuilder messageBuilder = new StringBuilder();
            if (!unlockedItems[unlockSlot1]) messageBuilder.append("* Snow hat\n\n");
            if (!unlockedItems[unlockSlot2]) messageBuilder.append("* Snow ground\n\n");
            if (!unlockedItems[unlockSlot3]) messageBuilder.append("* Snowing snow\n\n");
            winterLockMessage = messageBuilder.toString();
        }


        // Beach needs slots 0, 1 and 3. Its last bullet has no trailing blank line, unlike the
        // green and valentine bullets.
        unlockSlot1 = 0;
        unlockSlot2 = 1;
        unlockSlot3 = 3;
        if (unlockedItems[unlockSlot1] && unlockedItems[unlockSlot2] && unlockedItems[unlockSlot3])
            findPreference("pref_theme_beach").setLayoutResource(R.layout.pref_theme_beach_enabled);
        else {
            findPreference("pref_theme_beach").setLayoutResource(R.layout.pref_theme_beach_disabled);
            StringBuilder messageBuilder = new StringBuilder();
            if (!unlockedItems[unlockSlot1]) messageBuilder.append("* Beach background\n\n");
            if (!unlockedItems[unlockSlot2]) messageBuilder.append("* Beach Items\n\n");
            if (!unlockedItems[unlockSlot3]) messageBuilder.append("* Retro shades");
            beachLockMessage = messageBuilder.toString();
        }

        // Royal needs slots 22, 23 and 24, the same three its click listener tests.
        unlockSlot1 = 22;
        unlockSlot2 = 23;
        unlockSlot3 = 24;
        if (unlockedItems[unlockSlot1] && unlockedItems[unlockSlot2] && unlockedItems[unlockSlot3])
            findPreference("pref_theme_royal").setLayoutResource(R.layout.pref_theme_royal_enabled);
        else {
            findPreference("pref_theme_royal").setLayoutResource(R.layout.pref_theme_royal_disabled);
            StringBuilder messageBuilder = new StringBuilder();
            if (!unlockedItems[unlockSlot1]) messageBuilder.append("* Royal background\n\n");
            if (!unlockedItems[unlockSlot2]) messageBuilder.append("* Royal pillow\n\n");
            if (!unlockedItems[unlockSlot3]) messageBuilder.append("* Royal crown");
            royalLockMessage = messageBuilder.toString();
        }

        // Rainbow tests only two slots. unlockSlot3 and unlockSlot4 still hold values from earlier
        // blocks but are not read here.
        unlockSlot1 = 31;
        unlockSlot2 = 32;
        if (unlockedItems[unlockSlot1] && unlockedItems[unlockSlot2])
            findPreference("pref_theme_rainbow").setLayoutResource(R.layout.pref_theme_rainbow_enabled);
        else {
            findPreference("pref_theme_rainbow").setLayoutResource(R.layout.pref_theme_rainbow_disabled);
            StringBuilder messageBuilder = new StringBuilder();
            if (!unlockedItems[unlockSlot1]) messageBuilder.append("* Magic background\n\n");
            if (!unlockedItems[unlockSlot2]) messageBuilder.append("* Rainbow eyes");
            rainbowLockMessage = messageBuilder.toString();
        }
    }

    /**
     * Writes the current settings into the lists and checkboxes after a theme changes them, then
     * resets the rollback strings. ListPreference.setValue stores the string without calling the
     * change listeners from setupListPreferences, so no lock test runs on these values. While the
     * shared-preference listener is registered, each changed value also reaches
     * onSharedPreferenceChanged, which parses it back into the same field. "lp_grounds",
     * "cb_counter" and "cb_xmas_lights" must exist, since each lookup is cast and used at once.
     */
    private void syncListPreferenceValues() {
        ((ListPreference) findPreference("ilp_bg")).setValue(Integer.toString(settings.background));
        ((ListPreference) findPreference("lpkey_floating_particles")).setValue(Integer.toString(settings.floatingParticles));
        ((ListPreference) findPreference("ilp_hats")).setValue(Integer.toString(settings.hat));
        ((ListPreference) findPreference("lp_grounds")).setValue(Integer.toString(settings.ground));
        ((ListPreference) findPreference("ilp_glasses")).setValue(Integer.toString(settings.glasses));
        ((ListPreference) findPreference("lp_props")).setValue(Integer.toString(settings.prop));
        ((ListPreference) findPreference("ilp_eyes")).setValue(Integer.toString(settings.pupil));
        ((ListPreference) findPreference("ilp_scarfs")).setValue(Integer.toString(settings.scarf));
        ((CheckBoxPreference) findPreference("cb_counter")).setChecked(settings.counter);
        ((CheckBoxPreference) findPreference("cb_xmas_lights")).setChecked(settings.christmasLights);
        // These values are now in force, so a refused pick sets the list back to them.
        selectedBackground = Integer.toString(settings.background);
        selectedParticles = Integer.toString(settings.floatingParticles);
        selectedHat = Integer.toString(settings.hat);
        selectedGlasses = Integer.toString(settings.glasses);
        selectedProps = Integer.toString(settings.prop);
        selectedEyes = Integer.toString(settings.pupil);
        selectedScarf = Integer.toString(settings.scarf);
    }

    /**
     * Offers a plain-text share through the system chooser. The text is a store page address built
     * from R.string.app_package.
     */
    private void shareApp() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getString(R.string.app_package));
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out my new live wallpaper <3");
        startActivity(Intent.createChooser(sendIntent, "Share via"));

    }

    /**
     * Shows a missing-items text built by updateThemeLocks. Theme listeners call it only while
     * their slots are locked, and the same array decided the message on the last resume, so the
     * message matches the click.
     */
    private void showMissingItemsDialog(String message) {
        final Dialog dialog = new Dialog(rootView.getContext());
        dialog.setContentView(R.layout.layout_missing_items);
        dialog.setTitle("About Theme...");
        dialog.setCancelable(true);
        ((TextView) dialog.findViewById(R.id.missing_items_text)).setText(message);
        Button okButton = (Button) dialog.findViewById(R.id.missing_items_dialog_exit);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Opened from "pref_main_ad". The yes button opens R.string.developer_store_page with
     * ACTION_VIEW. Any exception, such as having no activity to handle the link, is caught and the
     * dialog simply closes.
     */
    private void showStoreDialog() {
        final Dialog dialog = new Dialog(rootView.getContext());
        dialog.setContentView(R.layout.layout_dialog_two_btns);
        dialog.setTitle("Pebblefox app store");
        dialog.setCancelable(true);
        TextView text = (TextView) dialog.findViewById(R.id.dialog1text);
        text.setText("Visit Google Play to get more wallpapers?");
        Button noButton = (Button) dialog.findViewById(R.id.dialog1_cancel);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Button yesButton = (Button) dialog.findViewById(R.id.dialog1_ok);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                try {
                    Uri u = Uri.parse(getString(R.string.developer_store_page));
                    startActivity(new Intent(Intent.ACTION_VIEW, u));
                } catch (Exception e) {

                }
            }
        });

        dialog.show();
    }

    /**
     * Reached from promptMiniGame when the mini-game package is not reported installed. The yes
     * button opens a store page built from R.string.minigame_package.
     */
    private void showMiniGameDialog() {
        final Dialog dialog = new Dialog(rootView.getContext());
        dialog.setContentView(R.layout.layout_dialog_two_btns);
        dialog.setTitle("Mini Game");
        dialog.setCancelable(true);
        TextView text = (TextView) dialog.findViewById(R.id.dialog1text);
        text.setText("Install and play 'Fluffy Bubble Mini Games' to unlock items?");
        Button noButton = (Button) dialog.findViewById(R.id.dialog1_cancel);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Button yesButton = (Button) dialog.findViewById(R.id.dialog1_ok);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                final String appPackageName = getString(R.string.minigame_package);
                String url = "https://play.google.com/store/apps/details?id=" + appPackageName;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
        dialog.show();
    }

    /**
     * Reached from promptMyChu when that package is not reported installed. Opening the store page
     * is wrapped so that any failure is ignored.
     */
    private void showMyChuDialog() {
        final Dialog dialog = new Dialog(rootView.getContext());
        dialog.setContentView(R.layout.layout_dialog_two_btns);
        dialog.setTitle("Mini Game");
        dialog.setCancelable(true);
        TextView text = (TextView) dialog.findViewById(R.id.dialog1text);
        text.setText("Install and play My Chu 2 - Virtual pet to unlock theme?");
        Button noButton = (Button) dialog.findViewById(R.id.dialog1_cancel);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Button yesButton = (Button) dialog.findViewById(R.id.dialog1_ok);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                try {
                    final String appPackageName = getString(R.string.mychuvirtualpet_package);
                    String url = "https://play.google.com/store/apps/details?id=" + appPackageName;
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } catch (Exception e) {

                }
            }
        });
        dialog.show();
    }

    /**
     * Opened from the optional "cbp_proversion" entry. The yes button opens a store page built
     * from R.string.fluffy_chu_pro_package, and failures are ignored.
     */
    private void showProDialog() {
        final Dialog dialog = new Dialog(rootView.getContext());
        dialog.setContentView(R.layout.layout_dialog_two_btns);
        dialog.setTitle("Pebblefox app store");
        dialog.setCancelable(true);
        TextView text = (TextView) dialog.findViewById(R.id.dialog1text);
        text.setText("Visit Google Play to get PRO version?");
        Button noButton = (Button) dialog.findViewById(R.id.dialog1_cancel);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Button yesButton = (Button) dialog.findViewById(R.id.dialog1_ok);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                try {
                    Uri u = Uri.parse("https://play.google.com/store/apps/details?id=" + getString(R.string.fluffy_chu_pro_package));
                    startActivity(new Intent(Intent.ACTION_VIEW, u));
                } catch (Exception e) {

                }
            }
        });

        dialog.show();
    }

    /**
     * Used when the mini-game package is reported installed: it asks first, then starts that
     * package's launch intent from the package manager. Any exception from the lookup or from
     * startActivity is caught, and the dialog just closes.
     */
    private void launchMiniGame() {
        final Dialog dialog = new Dialog(rootView.getContext());
        dialog.setContentView(R.layout.layout_dialog_two_btns);
        dialog.setTitle("Mini Game");
        dialog.setCancelable(true);
        TextView text = (TextView) dialog.findViewById(R.id.dialog1text);
        text.setText("Play 'Fluffy Bubble Mini Games' to unlock item?");
        Button noButton = (Button) dialog.findViewById(R.id.dialog1_cancel);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Button yesButton = (Button) dialog.findViewById(R.id.dialog1_ok);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                try {
                    PackageManager pm = getActivity().getApplicationContext().getPackageManager();
                    Intent i = pm.getLaunchIntentForPackage(getString(R.string.minigame_package));
                    startActivity(i);
                } catch (Exception e) {

                }
            }
        });
        dialog.show();
    }


    /**
     * Same flow as launchMiniGame, but for the R.string.mychuvirtualpet_package package. It is
     * reached only from a refused song pick.
     */
    private void launchMyChu() {
        final Dialog dialog = new Dialog(rootView.getContext());
        dialog.setContentView(R.layout.layout_dialog_two_btns);
        dialog.setTitle("Mini Game");
        dialog.setCancelable(true);
        TextView text = (TextView) dialog.findViewById(R.id.dialog1text);
        text.setText("Reach level 10 in game My Chu 2- Virtual pet to unlock theme?");
        Button noButton = (Button) dialog.findViewById(R.id.dialog1_cancel);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Button yesButton = (Button) dialog.findViewById(R.id.dialog1_ok);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                try {
                    PackageManager pm = getActivity().getApplicationContext().getPackageManager();
                    Intent i = pm.getLaunchIntentForPackage(getString(R.string.mychuvirtualpet_package));
                    startActivity(i);
                } catch (Exception e) {

                }
            }
        });
        dialog.show();
    }


    /**
     * Chooses between the two dialogs above based only on appHelper.isPackageInstalled for the
     * package string. Neither dialog changes the song list, which the listener has already rolled
     * back.
     */
    private void promptMyChu() {
        if (appHelper.isPackageInstalled(getString(R.string.mychuvirtualpet_package), getActivity().getApplicationContext()))
            launchMyChu();
        else
            showMyChuDialog();
    }


    /**
     * Shared by every item list's refusal path. The choice rests only on
     * appHelper.isPackageInstalled for R.string.minigame_package.
     */
    private void promptMiniGame() {
        if (appHelper.isPackageInstalled(getString(R.string.minigame_package), getActivity().getApplicationContext()))
            launchMiniGame();
        else
            showMiniGameDialog();
    }


    /**
     * Wires the click listeners for share, the info dialogs and the theme entries, then fills
     * shuffle, the song and the lists from settings. It runs after onCreatePreferences, so
     * findPreference sees the inflated tree. Theme listeners read unlockedItems at click time, and
     * onResume fills it, so a click uses the unlock state from the latest resume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The super call creates the preference list view. The null check guards only the colour
        // here; the info entries below are also wired only when rootView is non-null.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView != null)
            rootView.setBackgroundColor(0xFF000000);

        // The result of findPreference is used without a null check for "cbp_share", the theme keys,
        // "cbp_shuffle" and "lp_song_list", so those keys must resolve. The optional entries below
        // are guarded.
        findPreference("cbp_share").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                shareApp();
                return true;
            }
        });


        // The pro, ad and info entries are optional, so each lookup is null-checked before a
        // listener is attached.
        Preference p = findPreference("cbp_proversion");
        if (p != null) {
            p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showProDialog();
                    return true;
                }
            });
        }

        p = findPreference("pref_main_ad");
        if (p != null) {
            p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showStoreDialog();
                    return true;
                }
            });
        }

        // The three info entries each open a one-button dialog whose button only dismisses it.
        // They require rootView, because the dialog context comes from it.
        p = findPreference("aboutapofiss");
        if (p != null && rootView != null) {
            p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    final Dialog dialog = new Dialog(rootView.getContext());
                    dialog.setContentView(R.layout.layout_about);
                    dialog.setTitle("About");
                    dialog.setCancelable(true);
                    Button okButton = (Button) dialog.findViewById(R.id.about_exit);
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();

                    return true;
                }
            });
        }

        p = findPreference("pref_interactiion_info");
        if (p != null && rootView != null) {
            p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    final Dialog dialog = new Dialog(rootView.getContext());
                    dialog.setContentView(R.layout.layout_interact_info);
                    dialog.setTitle("Info about how to interact");
                    dialog.setCancelable(true);
                    Button okButton = (Button) dialog.findViewById(R.id.interact_info_exit);
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();

                    return true;
                }
            });
        }

        p = findPreference("soundInfo");
        if (p != null && rootView != null) {
            p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    final Dialog dialog = new Dialog(rootView.getContext());
                    dialog.setContentView(R.layout.layout_sound_volume_info);
                    dialog.setTitle("Sound volume");
                    dialog.setCancelable(true);
                    Button okButton = (Button) dialog.findViewById(R.id.sound_info__exit);
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();

                    return true;
                }
            });
        }


        // The default theme has no lock and leaves pupil and scarf untouched, so eyes and scarf
        // chosen earlier stay. Every other theme below sets both.
        p = findPreference("pref_theme_default");
        p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                settings.background = resources.defaultBackground;
                settings.floatingParticles = resources.noParticles;
                settings.glasses = resources.noGlasses;
                settings.hat = resources.noHat;
                settings.ground = resources.noGround;
                settings.prop = resources.noProp;
                settings.christmasLights = resources.themeChristmasLights;
                settings.counter = resources.themeCounter;
                // Syncing after the assignments makes the lists show the theme and moves the
                // rollback strings to it. Without it, a later refused pick would restore a value
                // from before the theme.
                syncListPreferenceValues();
                Toast.makeText(getActivity().getApplicationContext(), "Theme has been set!", Toast.LENGTH_SHORT).show();
                // Returning true marks the click as handled by this listener.
                return true;
            }
        });

        p = findPreference("pref_theme_green");
        p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Tests the same four slots as the green block in updateThemeLocks. While any of
                // them is locked, the click shows the missing list instead of applying the theme.
                // It returns true either way.
                if (unlockedItems[17] && unlockedItems[19] && unlockedItems[18] && unlockedItems[20]) {

                    settings.background = resources.greenBackground;
                    settings.floatingParticles = resources.bubbleParticles;
                    settings.ground = resources.noGround;
                    settings.prop = resources.noProp;
                    settings.hat = resources.greenHat;
                    settings.glasses = resources.noGlasses;
                    settings.pupil = resources.greenEyes;
                    settings.scarf = resources.greenScarf;
                    settings.christmasLights = resources.themeChristmasLights;
                    settings.counter = resources.themeCounter;

                    syncListPreferenceValues();
                    Toast.makeText(getActivity().getApplicationContext(), "Theme has been set!", Toast.LENGTH_SHORT).show();
                } else showMissingItemsDialog(greenLockMessage);
                return true;
            }
        });

        p = findPreference("pref_theme_valentine");
        p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                // Slots 12, 14 and 15 here must stay equal to the valentine block in
                // updateThemeLocks.
                if (unlockedItems[12] && unlockedItems[14] && unlockedItems[15]) {
                    settings.background = resources.valentineBackground;
                    settings.floatingParticles = resources.bubbleParticles;
                    settings.ground = resources.noGround;
                    settings.pupil = resources.classicEyes;
                    settings.prop = resources.valentineProp;
                    settings.hat = resources.noHat;
                    settings.glasses = resources.valentineGlasses;
                    settings.scarf = resources.noScarf;
                    settings.christmasLights = resources.themeChristmasLights;
                    settings.counter = resources.themeCounter;

                    syncListPreferenceValues();
                    Toast.makeText(getActivity().getApplicationContext(), "Theme has been set!", Toast.LENGTH_SHORT).show();
                } else showMissingItemsDialog(valentineLockMessage);
                return true;
            }
        });

        p = findPreference("pref_theme_winter");
        p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Winter sets snowParticles and snowGround, where most themes use bubbleParticles
                // and noGround.
                if (unlockedItems[5] && unlockedItems[6] && unlockedItems[7]) {
                    settings.background = resources.winterBackground;
                    settings.floatingParticles = resources.snowParticles;
                    settings.ground = resources.snowGround;
                    settings.hat = resources.winterHat;
                    settings.glasses = resources.noGlasses;
                    settings.pupil = resources.classicEyes;
                    settings.prop = resources.noProp;
                    settings.scarf = resources.noScarf;
                    settings.christmasLights = resources.themeChristmasLights;
                    settings.counter = resources.themeCounter;

                    syncListPreferenceValues();
                    Toast.makeText(getActivity().getApplicationContext(), "Theme has been set!", Toast.LENGTH_SHORT).show();
                } else showMissingItemsDialog(winterLockMessage);
                return true;
            }
        });

        p = findPreference("pref_theme_beach");
        p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Slots 0, 1 and 3 must match the beach block in updateThemeLocks.
                if (unlockedItems[0] && unlockedItems[1] && unlockedItems[3]) {
                    settings.background = resources.beachBackground;
                    settings.floatingParticles = resources.bubbleParticles;
                    settings.ground = resources.noGround;
                    settings.prop = resources.beachProp;
                    settings.glasses = resources.beachGlasses;
                    settings.pupil = resources.classicEyes;
                    settings.hat = resources.noHat;
                    settings.scarf = resources.noScarf;
                    settings.christmasLights = resources.themeChristmasLights;
                    settings.counter = resources.themeCounter;

                    syncListPreferenceValues();
                    Toast.makeText(getActivity().getApplicationContext(), "Theme has been set!", Toast.LENGTH_SHORT).show();
                } else showMissingItemsDialog(beachLockMessage);
                return true;
            }
        });


        p = findPreference("pref_theme_royal");
        p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Slots 22, 23 and 24 must match the royal block in updateThemeLocks.
                if (unlockedItems[22] && unlockedItems[23] && unlockedItems[24]) {
                    settings.background = resources.royalBackground;
                    settings.floatingParticles = resources.bubbleParticles;
                    settings.ground = resources.noGround;
                    settings.prop = resources.royalProp;
                    settings.glasses = resources.noGlasses;
                    settings.hat = resources.royalHat;
                    settings.pupil = resources.classicEyes;
                    settings.scarf = resources.noScarf;
                    settings.christmasLights = resources.themeChristmasLights;
                    settings.counter = resources.themeCounter;

                    syncListPreferenceValues();
                    Toast.makeText(getActivity().getApplicationContext(), "Theme has been set!", Toast.LENGTH_SHORT).show();
                } else showMissingItemsDialog(royalLockMessage);
                return true;
            }
        });


        p = findPreference("pref_theme_rainbow");
        p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Rainbow tests only slots 31 and 32, as the rainbow block in updateThemeLocks
                // does.
                if (unlockedItems[31] && unlockedItems[32]) {
                    settings.background = resources.rainbowBackground;
                    settings.floatingParticles = resources.bubbleParticles;
                    settings.ground = resources.noGround;
                    settings.prop = resources.noProp;
                    settings.glasses = resources.noGlasses;
                    settings.hat = resources.noHat;
                    settings.pupil = resources.rainbowEyes;
                    settings.scarf = resources.noScarf;
                    settings.christmasLights = resources.themeChristmasLights;
                    settings.counter = resources.themeCounter;

                    syncListPreferenceValues();
                    Toast.makeText(getActivity().getApplicationContext(), "Theme has been set!", Toast.LENGTH_SHORT).show();
                } else showMissingItemsDialog(rainbowLockMessage);
                return true;
            }
        });


        p = findPreference("pref_theme_christmas");
        p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The Christmas theme has no unlock check. It sets christmasLights and counter to
                // true directly instead of copying themeChristmasLights and themeCounter.
                settings.background = resources.christmasBackground;
                settings.floatingParticles = resources.snowParticles;
                settings.ground = resources.snowGround;
                settings.hat = resources.christmasHat;
                settings.glasses = resources.noGlasses;
                settings.pupil = resources.classicEyes;
                settings.prop = resources.noProp;
                settings.scarf = resources.noScarf;
                settings.christmasLights = true;
                settings.counter = true;

                syncListPreferenceValues();
                Toast.makeText(getActivity().getApplicationContext(), "Theme has been set!", Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        ((CheckBoxPreference) findPreference("cbp_shuffle")).setChecked(settings.shuffle);
        // Used without a null check, so "lp_song_list" must exist.
        ListPreference lp = findPreference("lp_song_list");
        // Index and song differ by one: settings.song 0 selects entry index 1, and 5 selects index
        // 6. settings.song + 1 must be a valid index into the entry values, and setValueIndex also
        // stores that entry's value.
        lp.setValueIndex(settings.song + 1);
        // Both preferences must have a non-null summary, because tintSummary calls subSequence on
        // it directly.
        tintSummary(lp, Color.parseColor("#FBB7F8"));
        tintSummary(findPreference("theme_category_pref"), Color.parseColor("#AAE0FD"));
        // This runs before onResume registers the shared-preference listener, so these writes only
        // align the lists with settings that are already in memory.
        syncListPreferenceValues();


        return rootView;
    }


    /**
     * Order of steps: stop listening, save settings under the pref_file name, refresh GameStage,
     * end and then reset the status tracker, and finally set the static GameResources.debugMode
     * flag. Unregistering first means preference writes made while paused are not copied into
     * settings.
     */
    @Override
    public void onPause() {
        super.onPause();
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        settings.save(getPreferenceManager(), getString(R.string.pref_file));
        GameStage.getInstance().refresh();

        wallpaperHelper.endStatus();
        wallpaperHelper.resetStatus();
        GameResources.debugMode = true;
    }

    /**
     * Registers the listener, then rebuilds the lists. The unlock count is read again on every
     * resume, so a count changed while paused takes effect on return. setupListPreferences must
     * come before updateThemeLocks, which reads the array it fills.
     */
    @Override
    public void onResume() {
        super.onResume();
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        setupListPreferences();
        updateThemeLocks();
    }

    /**
     * Inflates R.xml.wallpaper_settings. PreferenceFragmentCompat calls this before onCreateView,
     * which relies on the keys defined there.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.wallpaper_settings, rootKey);
    }

    /**
     * Copies the changed key into its settings field. Checkboxes are read as booleans; list values
     * are stored as strings and parsed here. Each key has its own test, so one call updates at
     * most one field besides settings.song. A null key makes the first equals throw, and a string
     * that fails to parse throws NumberFormatException. Both are caught and logged, and fields
     * assigned earlier in the same call keep their new values.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        try {

            if (key.equals("cbp_sound")) {
                settings.soundEnabled = sharedPreferences.getBoolean("cbp_sound", true);
            }

            if (key.equals("cb_touch")) {
                settings.touchEnabled = sharedPreferences.getBoolean("cb_touch", true);
            }

            if (key.equals("lp_sleepmode")) {
                // A default applies only when the key is absent. For example, a missing
                // "lp_sleepmode" gives "1", which parses to 1.
                settings.sleepingMode = Integer.parseInt(sharedPreferences.getString("lp_sleepmode", "1"));
            }

            if (key.equals("lp_awaketime")) {
                settings.awakeTime = Integer.parseInt(sharedPreferences.getString("lp_awaketime", "10"));
            }

            if (key.equals("cb_ss_transparent")) {
                settings.settingsButtonTransparent = sharedPreferences.getBoolean("cb_ss_transparent", false);
            }

            if (key.equals("lp_buttons_placement")) {
                settings.buttonPlacement = Integer.parseInt(sharedPreferences.getString("lp_buttons_placement", "0"));
            }

            if (key.equals("ilp_bg")) {

                // No lock test happens on this path; whatever string is stored under "ilp_bg" is
                // parsed. That includes strings written by a theme through
                // syncListPreferenceValues.
                settings.background = Integer.parseInt(sharedPreferences.getString("ilp_bg", "0"));
            }

            if (key.equals("ilp_hats")) {

                // Hats, glasses, scarfs, props, extra and grounds all default to "-1". Background,
                // eyes and particles default to "0".
                settings.hat = Integer.parseInt(sharedPreferences.getString("ilp_hats", "-1"));
            }

            if (key.equals("ilp_glasses")) {

                settings.glasses = Integer.parseInt(sharedPreferences.getString("ilp_glasses", "-1"));
            }

            if (key.equals("ilp_scarfs")) {

                settings.scarf = Integer.parseInt(sharedPreferences.getString("ilp_scarfs", "-1"));
            }

            if (key.equals("ilp_eyes")) {

                settings.pupil = Integer.parseInt(sharedPreferences.getString("ilp_eyes", "0"));
            }

            if (key.equals("lpkey_floating_particles")) {

                settings.floatingParticles = Integer.parseInt(sharedPreferences.getString("lpkey_floating_particles", "0"));
            }

            if (key.equals("lp_props")) {

                settings.prop = Integer.parseInt(sharedPreferences.getString("lp_props", "-1"));
            }

            if (key.equals("cb_idle_actions")) {
                settings.idleActions = sharedPreferences.getBoolean("cb_idle_actions", true);
            }

            if (key.equals("lp_idle_intensity")) {
                settings.idleActionsIntensity = Integer.parseInt(sharedPreferences.getString("lp_idle_intensity", "5"));
            }

            if (key.equals("lp_extra")) {
                settings.extra = Integer.parseInt(sharedPreferences.getString("lp_extra", "-1"));
            }

            if (key.equals("lp_grounds")) {
                settings.ground = Integer.parseInt(sharedPreferences.getString("lp_grounds", "-1"));
            }

            if (key.equals("cb_pet")) {
                settings.pet = sharedPreferences.getBoolean("cb_pet", true);
            }

            if (key.equals("cb_funnybybble")) {
                settings.actionFunnyBubble = sharedPreferences.getBoolean("cb_funnybybble", true);
            }

            if (key.equals("cb_bubblegum")) {
                settings.actionBubbleGum = sharedPreferences.getBoolean("cb_bubblegum", true);
            }

            if (key.equals("cb_roll")) {
                settings.actionRoll = sharedPreferences.getBoolean("cb_roll", true);
            }

            if (key.equals("cb_jump")) {
                settings.actionJump = sharedPreferences.getBoolean("cb_jump", true);
            }

            if (key.equals("cb_boo")) {
                settings.actionBoo = sharedPreferences.getBoolean("cb_boo", true);
            }

            if (key.equals("cb_pop")) {
                settings.actionPop = sharedPreferences.getBoolean("cb_pop", true);
            }

            if (key.equals("cb_wonder")) {
                settings.actionWondering = sharedPreferences.getBoolean("cb_wonder", true);
            }

            if (key.equals("cb_counter")) {
                settings.counter = sharedPreferences.getBoolean("cb_counter", true);
            }

            if (key.equals("cb_xmas_lights")) {
                settings.christmasLights = sharedPreferences.getBoolean("cb_xmas_lights", false);
            }

            // This line runs on every call whatever the key, so any preference change also rereads
            // settings.song from "lp_song_list". If that string fails to parse, the shuffle and
            // screen ratio checks below are skipped for that call.
            settings.song = Integer.parseInt(sharedPreferences.getString("lp_song_list", "0"));

            if (key.equals("cbp_shuffle")) {
                settings.shuffle = sharedPreferences.getBoolean("cbp_shuffle", true);
            }


            if (key.equals("lp_screen_size_ratio")) {
                // The ratio is parsed as a float, so a stored value such as "1" gives 1.0f.
                settings.screenRatio = Float.parseFloat(sharedPreferences.getString("lp_screen_size_ratio", "1"));
            }


        } catch (Exception e) {
            // Errors are only logged through appHelper. The listener stays registered, and later
            // changes are handled normally.
            appHelper.log("onSharedPreferenceChanged error " + e);
        }

    }
}
