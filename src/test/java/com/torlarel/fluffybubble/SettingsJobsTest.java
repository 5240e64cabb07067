/*
 * Drives the settings screen through Robolectric as a user would. It checks that each choice
 * reaches WallpaperSettings and the stored preferences, that locked items and themes depend on the
 * stored unlock count, and that the share, info, back and ad entries start the right activity or
 * dialog. open stores the unlock count before building the activity, while pick and click stand in
 * for the list dialog and a tap. Every test begins with AppTest's fresh-process reset.
 */
package com.torlarel.fluffybubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The settings screen's jobs, opened as the wallpaper picker opens it.
 */
public class SettingsJobsTest extends AppTest {
    /**
     * Kept so a test can drive the activity's later lifecycle and read the activities it started.
     */
    private ActivityController<Settings> controller;

    private WallpaperSettingsFragment open(int unlocked) {
        // commit rather than apply, so the count is in place before setup builds the screen that
        // reads it.
        prefs().edit().putInt("mUnlockedItemCount", unlocked).commit();
        // setup runs create, start, resume and visible, so the fragment and its preferences exist
        // when it returns.
        controller = Robolectric.buildActivity(Settings.class).setup();
        return (WallpaperSettingsFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.mainframe);
    }

    /** What the list's dialog does when the user picks an entry. */
    private static boolean pick(ListPreference list, String value) {
        // When the change listener returns false the pick is refused and the value is left unset.
        if (!list.callChangeListener(value)) return false;
        list.setValue(value);
        return true;
    }

    private static void click(Preference preference) {
        // Calls the click listener directly, so a preference without one throws
        // NullPointerException.
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
    }

    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void aChoiceReachesTheWallpaperAndSurvivesLeavingAndANewStart() throws Exception {
        WallpaperSettingsFragment fragment = open(0);
        // The singleton changes at the moment of the pick, before anything is saved.
        assertTrue(pick((ListPreference) fragment.findPreference("ilp_bg"), "2"));
        assertEquals(2, WallpaperSettings.getInstance().background);
        // The -1 fallback makes a missing key fail the check, since 2 must have been stored.
        controller.pause().stop().destroy();
        assertEquals(2, prefs().getInt("mCurBackground", -1));

        // Calling newProcess again drops the singletons, so the wallpaper has to read the
        // background back from the stored file.
        newProcess();
        WallpaperHost host = WallpaperHost.start(480, 800);
        assertTrue(GameStage.getInstance().sprites[2].isVisible());
        host.stop();
    }

    @Test
    public void everyOptionReachesItsSettingAndABadValueKeepsIt() {
        // Stored before open together with 49 unlocks, so that no pick in the loop below is
        // refused.
        prefs().edit().putBoolean("mLevelTenReachedInMyChy2", true).commit();
        WallpaperSettingsFragment fragment = open(49);
        String[][] options = {
            {"cbp_sound", "soundEnabled"}, {"cb_touch", "touchEnabled"}, {"cb_ss_transparent", "settingsButtonTransparent"},
            {"cb_idle_actions", "idleActions"}, {"cb_pet", "pet"}, {"cb_funnybybble", "actionFunnyBubble"},
            {"cb_bubblegum", "actionBubbleGum"}, {"cb_roll", "actionRoll"}, {"cb_jump", "actionJump"}, {"cb_boo", "actionBoo"},
            {"cb_pop", "actionPop"}, {"cb_wonder", "actionWondering"}, {"cb_counter", "counter"},
            {"cb_xmas_lights", "christmasLights"}, {"cbp_shuffle", "shuffle"}, {"lp_sleepmode", "sleepingMode"},
            {"lp_awaketime", "awakeTime"}, {"lp_buttons_placement", "buttonPlacement"}, {"ilp_bg", "background"},
            {"ilp_hats", "hat"}, {"ilp_glasses", "glasses"}, {"ilp_scarfs", "scarf"}, {"ilp_eyes", "pupil"},
            {"lpkey_floating_particles", "floatingParticles"}, {"lp_props", "prop"}, {"lp_idle_intensity", "idleActionsIntensity"},
            {"lp_extra", "extra"}, {"lp_grounds", "ground"}, {"lp_song_list", "song"}, {"lp_screen_size_ratio", "screenRatio"},
        };
        // Each checkbox is flipped and each list gets its last entry value, so every field is
        // checked against a value set through the screen.
        for (String[] option : options) {
            Preference preference = fragment.findPreference(option[0]);
            Object setting;
            if (preference instanceof CheckBoxPreference) {
                CheckBoxPreference box = (CheckBoxPreference) preference;
                box.setChecked(!box.isChecked());
                setting = box.isChecked();
            } else {
                ListPreference list = (ListPreference) preference;
                String last = list.getEntryValues()[list.getEntryValues().length - 1].toString();
                assertTrue(option[0], pick(list, last));
                // assertEquals compares boxed values with equals, so the parse must give a Float
                // for screenRatio and an Integer for the int fields; Float 1.0 would not equal
                // Integer 1.
                setting = option[0].equals("lp_screen_size_ratio") ? (Object) Float.parseFloat(last) : (Object) Integer.parseInt(last);
            }
            assertEquals(option[0], setting, ReflectionHelpers.getField(WallpaperSettings.getInstance(), option[1]));
        }

        // The key is written straight into the screen's preferences; "none" is not a number, so
        // background keeps 14, the last ilp_bg value the loop picked.
        fragment.getPreferenceManager().getSharedPreferences().edit().putString("ilp_bg", "none").commit();
        assertEquals(14, WallpaperSettings.getInstance().background);
    }

    @Test
    public void aLockedPickIsRefusedAndOffersTheMiniGame() {
        WallpaperSettingsFragment fragment = open(0);
        ListPreference hats = fragment.findPreference("ilp_hats");
        // With 0 unlocks the third hat entry shows the unlock prompt, while the first two keep
        // their names.
        assertEquals("<< PLAY TO UNLOCK! >>", hats.getEntries()[2]);
        assertEquals("Bow", hats.getEntries()[1]);
        // The refused pick leaves the list at "-1" and opens the unlock dialog.
        assertFalse(pick(hats, "1"));
        assertEquals("-1", hats.getValue());
        assertTrue(dialogText(R.id.dialog1text).startsWith("Install and play"));
        // The dialog's OK button starts an intent whose data ends with the mini game's package
        // name.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog1_ok).performClick();
        Intent store = shadowOf(controller.get()).getNextStartedActivity();
        assertTrue(store.getDataString().endsWith(controller.get().getString(R.string.minigame_package)));

        // Once the package counts as installed, the same refusal words the dialog as "Play"
        // instead of "Install".
        PackageInfo game = new PackageInfo();
        game.packageName = controller.get().getString(R.string.minigame_package);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
        assertFalse(pick(hats, "1"));
        assertTrue(dialogText(R.id.dialog1text).startsWith("Play"));

        assertFalse(pick((ListPreference) fragment.findPreference("lp_song_list"), "5"));
        assertTrue(dialogText(R.id.dialog1text).contains("My Chu"));

        // a refused pick after a theme keeps the theme's hat
        click(fragment.findPreference("pref_theme_christmas"));
        assertFalse(pick(hats, "1"));
        assertEquals(9, WallpaperSettings.getInstance().hat);
    }

    @Test
    public void unlockedItemsCanBePicked() {
        WallpaperSettingsFragment fragment = open(49);
        ListPreference hats = fragment.findPreference("ilp_hats");
        // 49 unlocks show the real name where the prompt was.
        assertEquals("Snow hat", hats.getEntries()[2]);
        // the list is black: an ordinary entry's title ("Default") shows light on it
        assertTrue(Color.luminance(((TextView) fragment.getListView().getChildAt(1).findViewById(android.R.id.title)).getCurrentTextColor()) > .5f);
        assertTrue(pick(hats, "1"));
        assertEquals(1, WallpaperSettings.getInstance().hat);
    }

    @Test
    public void aLockedThemeListsItsMissingItemsAndAnUnlockedOneApplies() {
        // 6 unlocks leave winter locked: it uses the _disabled layout, and clicking it lists the
        // missing items instead of applying the theme.
        WallpaperSettingsFragment fragment = open(6);
        Preference winter = fragment.findPreference("pref_theme_winter");
        assertEquals(R.layout.pref_theme_winter_disabled, winter.getLayoutResource());
        click(winter);
        assertEquals("* Snow ground\n\n* Snowing snow\n\n", dialogText(R.id.missing_items_text));
        // 0 is the background default, so no part of the theme was applied.
        assertEquals(0, WallpaperSettings.getInstance().background);
        controller.pause().stop().destroy();

        fragment = open(49);
        winter = fragment.findPreference("pref_theme_winter");
        assertEquals(R.layout.pref_theme_winter_enabled, winter.getLayoutResource());
        // An unlocked theme sets several fields at once and moves the matching list preferences
        // too, as the ilp_bg value shows.
        click(winter);
        WallpaperSettings settings = WallpaperSettings.getInstance();
        assertEquals(11, settings.background);
        assertEquals(4, settings.floatingParticles);
        assertEquals(0, settings.ground);
        assertEquals(1, settings.hat);
        assertEquals("11", ((ListPreference) fragment.findPreference("ilp_bg")).getValue());
    }

    @Test
    public void shareAndEachInfoEntryOpenTheirChooserOrDialog() {
        WallpaperSettingsFragment fragment = open(0);
        // Share starts a chooser that wraps the share intent, whose text ends with the app's
        // package name.
        click(fragment.findPreference("cbp_share"));
        Intent chooser = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(controller.get().getString(R.string.app_package)));

        // Each pair holds an entry and the button that closes its dialog; the loop checks that the
        // dialog is showing after the click and gone after the button.
        Object[][] entries = {
            {"cbp_proversion", R.id.dialog1_cancel}, {"pref_main_ad", R.id.dialog1_cancel}, {"aboutapofiss", R.id.about_exit},
            {"pref_interactiion_info", R.id.interact_info_exit}, {"soundInfo", R.id.sound_info__exit},
        };
        for (Object[] entry : entries) {
            click(fragment.findPreference((String) entry[0]));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById((Integer) entry[1]).performClick();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void backStartsTheRedirectionThatSetsTheWallpaper() {
        open(0);
        controller.get().getOnBackPressedDispatcher().onBackPressed();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(AppRedirection.class.getName(), next.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());

        // Built separately, since Robolectric only records a started intent and does not run it.
        AppRedirection redirection = Robolectric.buildActivity(AppRedirection.class).setup().get();
        Intent picker = shadowOf(redirection).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        assertEquals(new ComponentName(redirection, LiveWallpaperService.class),
                picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertTrue(redirection.isFinishing());
    }

    @Test
    public void theBannerLoadsAndALoadedInterstitialShowsOnLeaving() {
        open(0);
        ViewGroup banner = controller.get().findViewById(R.id.adView);
        assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText().toString());
        // Runs the tasks posted to the main looper, so the interstitial has loaded before the user
        // leaves.
        ShadowLooper.idleMainLooper();
        // Leaving with a loaded interstitial shows it as a dialog and hides the banner.
        controller.get().getOnBackPressedDispatcher().onBackPressed();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertNotNull(ad);
        assertTrue(ad.isShowing());
        assertEquals(android.view.View.GONE, banner.getVisibility());
    }
}
