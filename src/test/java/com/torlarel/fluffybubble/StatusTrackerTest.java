/*
 * Drives the StatusTracker singleton frame by frame by setting the inputs it reads on
 * GameResources, WallpaperSettings and MainActivity.touchAction, then checks the status number it
 * reports. setUp loads the sounds, gives every frame 1/30 s through frameTime and puts the clock
 * at noon. frames() clears touchAction after each update, so a touch lasts one frame. tap() ends
 * the status it started and waits 40 frames before the next tap. The fields of these singletons
 * persist while a test runs, so the order of steps inside each test matters.
 */
package com.torlarel.fluffybubble;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the pet's statuses rest on, one update a frame of 1/30 s.
 */
public class StatusTrackerTest extends AppTest {
    private StatusTracker tracker;
    private WallpaperSettings settings;
    private GameResources input;

    @Before
    public void setUp() {
        SoundManager.getInstance().load(RuntimeEnvironment.getApplication());
        // At 1/30 s a frame, 30 frames stand for one second: frames(60) is two seconds and the 40
        // frames in tap() are about 1.3 s.
        frameTime(1 / 30f);
        tracker = StatusTracker.getInstance();
        settings = WallpaperSettings.getInstance();
        input = GameResources.getInstance();
        input.hourOfDay = 12;
    }

    private void frames(int count) {
        for (int i = 0; i < count; i++) {
            tracker.update();
            // Clearing the action after each update means a down, move or up is seen by exactly
            // one update.
            MainActivity.touchAction = "";
        }
    }

    /** A tap on the pet, then a second's wait so the next tap counts. */
    private int tap() {
        input.petTouched = true;
        MainActivity.touchAction = "up";
        tracker.update();
        int status = tracker.getStatus();
        // Ending the action at once makes the next tap start from status 0 instead of from the
        // running action.
        tracker.endStatus();
        frames(40);
        return status;
    }

    @Test
    public void sleepModesDecideWhenTheAwakeTimeRuns() {
        settings.awakeTime = 1;
        settings.sleepingMode = 2;
        // With awakeTime 1 and mode 2, two seconds still leave status 0.
        frames(60);
        assertEquals(0, tracker.getStatus());

        settings.sleepingMode = 0;
        frames(60);
        assertEquals(0, tracker.getStatus());
        // With mode 0 the pet stays at 0 at noon, but at hour 23 it reaches sleep (3) within 35
        // frames.
        input.hourOfDay = 23;
        frames(35);
        assertEquals(3, tracker.getStatus());

        tracker.endStatus();
        input.hourOfDay = 12;
        // With mode 1 the pet falls asleep at noon as well.
        settings.sleepingMode = 1;
        frames(35);
        assertEquals(3, tracker.getStatus());
    }

    @Test
    public void tapActionsGoRoundTheEnabledOnesAndNoneRunsWhenAllAreOff() {
        // Each tap gives the next enabled action in a fixed round: 15, 13, 12, 9, 11, 14.
        assertEquals(15, tap());
        assertEquals(13, tap());
        assertEquals(12, tap());
        assertEquals(9, tap());
        assertEquals(11, tap());
        assertEquals(14, tap());

        settings.actionFunnyBubble = settings.actionBubbleGum = settings.actionRoll = settings.actionJump = false;
        settings.actionPop = settings.actionWondering = false;
        // With all six actions off, a tap starts nothing and the status stays 0.
        assertEquals(0, tap());

        // With touchEnabled false, even the jump that was turned back on is not started.
        settings.touchEnabled = false;
        settings.actionJump = true;
        assertEquals(0, tap());
    }

    @Test
    public void pettingNeedsSwipesOnThePetAndTheSettingOn() {
        input.petTouched = true;
        settings.pet = false;
        for (int i = 0; i < 60; i++) {
            MainActivity.touchAction = "move";
            tracker.update();
        }
        assertEquals(0, tracker.getStatus());

        settings.pet = true;
        // Here touchAction is set again before each update, so all 50 updates see a move on the
        // pet.
        for (int i = 0; i < 50; i++) {
            MainActivity.touchAction = "move";
            tracker.update();
        }
        assertEquals(1, tracker.getStatus());
        // Petting outlasts 30 still frames and ends within 75 (2.5 s).
        frames(30);
        assertEquals(1, tracker.getStatus());
        frames(45);
        assertEquals(0, tracker.getStatus());
    }

    @Test
    public void theSongButtonSkipsLockedSongsAndWraps() {
        // Traced: song 0 with shuffle goes to 1. Song 4 goes to 0 without the level flag and to 5
        // with it. Song 6 wraps to 0. With shuffle off, 3 stays 3 and 5 becomes 0.
        int[][] cases = {
            // song before, shuffle, level flag, song after
            {0, 1, 0, 1}, {4, 1, 0, 0}, {4, 1, 1, 5}, {6, 1, 1, 0}, {3, 0, 0, 3}, {5, 0, 0, 0},
        };
        for (int[] c : cases) {
            settings.song = c[0];
            settings.shuffle = c[1] == 1;
            settings.levelTenReached = c[2] == 1;
            // The button flag is up for a single update, as a tap would be.
            input.songButtonTapped = true;
            tracker.update();
            input.songButtonTapped = false;
            assertEquals(31, tracker.getStatus());
            assertEquals(c[3], settings.song);
            tracker.endStatus();
        }
    }

    @Test
    public void eyesFollowTheFloatingBubbleOnlyWhileItIsLow() {
        settings.prop = 3;
        // With prop 3 and the bubble at y 600, 160 frames keep status 0; at y 100 one frame gives
        // status 8.
        input.floatingBubbleY = 600;
        frames(160);
        assertEquals(0, tracker.getStatus());
        input.floatingBubbleY = 100;
        frames(1);
        assertEquals(8, tracker.getStatus());
    }
}
