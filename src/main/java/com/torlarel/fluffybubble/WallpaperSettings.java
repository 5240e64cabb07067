/*
 * Holds the wallpaper's user choices in one shared object. The fields start at their defaults,
 * load copies stored values over them from a SharedPreferences, and save writes them back through
 * a PreferenceManager. Everyone reaches it through getInstance, so the settings screen and the
 * wallpaper read and write the same fields within one process. Field names and stored key names
 * differ, and the key table written out in both load and save is the only link between them.
 */
package com.torlarel.fluffybubble;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * Process-wide settings singleton. Fields hold the defaults below until load() overwrites them.
 * Each key string is the stored name, so renaming a key drops values saved under the old name.
 * load and save must spell every key the same way, for example "dActionBubleGum".
 */
public class WallpaperSettings {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static WallpaperSettings instance;

    // Default app values before the settings are loaded
    // When adding new settings be sure to update load(...) and save(...)

    int appVersion = 1;
    /**
     * The fields are package-private, so classes in this package read and write them directly.
     */
    int buttonPlacement = 0;
    boolean settingsButtonTransparent = false;
    boolean touchEnabled = true;
    boolean soundEnabled = true;
    int background = 0;
    int sleepingMode = 1;
    int awakeTime = 15;

    /**
     * hat, glasses and scarf start at -1, which is the value the hats list shows when nothing has
     * been stored.
     */
    int hat = -1;
    int glasses = -1;
    int scarf = -1;
    int pupil = 0;
    int floatingParticles = 5;
    int unlockedItemCount = 0;
    boolean idleActions = true;
    int idleActionsIntensity = 10;

    int extra = -1;
    int ground = -1;
    int prop = -1;
    int song = 0;
    boolean actionFunnyBubble = true;
    boolean actionBubbleGum = true;
    boolean actionRoll = true;
    boolean actionJump = true;
    /**
     * Every action flag starts true except actionBoo, and a missing key keeps the default, so a
     * fresh install starts with Boo off.
     */
    boolean actionBoo = false;
    boolean actionPop = true;
    boolean actionWondering = true;
    boolean pet = true;

    boolean counter = false;
    boolean christmasLights = false;
    boolean shuffle = true;
    /**
     * screenRatio is the only float setting and goes only through getFloat and putFloat; reading
     * its key with another getter would throw ClassCastException.
     */
    float screenRatio = 1;


    /////////////////// NOT SAVED

    public boolean levelTenReached;

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private WallpaperSettings() {

    }

    /**
     * synchronized so concurrent first calls still create only one instance.
     */
    public static synchronized WallpaperSettings getInstance() {
        if (instance == null) {
            instance = new WallpaperSettings();
        }
        return instance;
    }

    /**
     * A key stored with a different type than the getter used here makes that getter throw
     * ClassCastException, so each key must always keep one type.
     */
    public void load(SharedPreferences prefs) {
        // Each read falls back to the field's current value, so a missing key keeps its default.
        // Running load twice on the same prefs changes nothing.
        touchEnabled = prefs.getBoolean("mTouch", touchEnabled);
        soundEnabled = prefs.getBoolean("mSound", soundEnabled);
        sleepingMode = prefs.getInt("mSleepingMode", sleepingMode);
        awakeTime = prefs.getInt("mAwakeTime", awakeTime);

        appVersion = prefs.getInt("mCurAppVersion", appVersion);

        buttonPlacement = prefs.getInt("mButtonPlacement", buttonPlacement);
        settingsButtonTransparent = prefs.getBoolean("mSettingsButtonTransparent", settingsButtonTransparent);

        background = prefs.getInt("mCurBackground", background);
        hat = prefs.getInt("mCurHat", hat);
        glasses = prefs.getInt("mCurGlasses", glasses);
        scarf = prefs.getInt("mCurScarf", scarf);
        pupil = prefs.getInt("mCurPupil", pupil);
        floatingParticles = prefs.getInt("mfloatingParticles", floatingParticles);
        prop = prefs.getInt("mCurProp", prop);

        unlockedItemCount = prefs.getInt("mUnlockedItemCount", unlockedItemCount);

        idleActions = prefs.getBoolean("mIdleActions", idleActions);
        idleActionsIntensity = prefs.getInt("mIdleActionsIntensity", idleActionsIntensity);
        extra = prefs.getInt("mCurExtra", extra);
        ground = prefs.getInt("mCurGround", ground);

        pet = prefs.getBoolean("mPet", pet);

        actionFunnyBubble = prefs.getBoolean("dActionFunnyBubble", actionFunnyBubble);
        actionBubbleGum = prefs.getBoolean("dActionBubleGum", actionBubbleGum);
        actionRoll = prefs.getBoolean("dActionRoll", actionRoll);
        actionJump = prefs.getBoolean("dActionJump", actionJump);
        actionBoo = prefs.getBoolean("dActionBoo", actionBoo);
        actionPop = prefs.getBoolean("dActionPop", actionPop);
        actionWondering = prefs.getBoolean("dActionWondering", actionWondering);


        song = prefs.getInt("curSong", song);
        shuffle = prefs.getBoolean("mShuffle", shuffle);
        // levelTenReached is only read here; save() never writes it.
        levelTenReached = prefs.getBoolean("mLevelTenReachedInMyChy2", levelTenReached);
        counter = prefs.getBoolean("mCounter", counter);

        christmasLights = prefs.getBoolean("mChristmasLights", christmasLights);

        screenRatio = prefs.getFloat("mScreenRatio", screenRatio);

    }

    /**
     * Points the PreferenceManager at fileName before fetching its SharedPreferences, so
     * values land in that file. load() round-trips only if it is given the same file.
     */
    public void save(PreferenceManager preferenceManager, String fileName) {
        preferenceManager.setSharedPreferencesName(fileName);

        SharedPreferences prefs = preferenceManager.getSharedPreferences();
        // The puts only collect in the editor and take effect at apply() below.
        SharedPreferences.Editor editor = prefs.edit();

        // Keys and types mirror load, except that levelTenReached and unlockedItemCount are not
        // written, so their stored values stay as they were.
        editor.putBoolean("mTouch", touchEnabled);
        editor.putBoolean("mSound", soundEnabled);
        editor.putInt("mSleepingMode", sleepingMode);
        editor.putInt("mAwakeTime", awakeTime);

        editor.putInt("mCurAppVersion", appVersion);

        editor.putInt("mButtonPlacement", buttonPlacement);
        editor.putBoolean("mSettingsButtonTransparent", settingsButtonTransparent);

        editor.putInt("mCurBackground", background);
        editor.putInt("mCurHat", hat);
        editor.putInt("mCurGlasses", glasses);
        editor.putInt("mCurScarf", scarf);
        editor.putInt("mCurPupil", pupil);
        editor.putInt("mfloatingParticles", floatingParticles);
        editor.putInt("mCurProp", prop);

        editor.putBoolean("mIdleActions", idleActions);
        editor.putInt("mIdleActionsIntensity", idleActionsIntensity);

        editor.putInt("mCurExtra", extra);
        editor.putInt("mCurGround", ground);


        editor.putBoolean("mPet", pet);

        editor.putBoolean("dActionFunnyBubble", actionFunnyBubble);
        editor.putBoolean("dActionBubleGum", actionBubbleGum);
        editor.putBoolean("dActionRoll", actionRoll);
        editor.putBoolean("dActionJump", actionJump);
        editor.putBoolean("dActionBoo", actionBoo);
        editor.putBoolean("dActionPop", actionPop);
        editor.putBoolean("dActionWondering", actionWondering);

        editor.putInt("curSong", song);
        editor.putBoolean("mShuffle", shuffle);
        editor.putBoolean("mCounter", counter);

        editor.putBoolean("mChristmasLights", christmasLights);

        editor.putFloat("mScreenRatio", screenRatio);

        // apply() updates the in-memory values at once and writes to disk in the background, so it
        // doesn't block but reports no result.
        editor.apply();
    }
}
