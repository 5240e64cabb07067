/*
 * Checks the wallpaper end to end. Each test builds a WallpaperHost on a 480 x 800 screen, often
 * after writing preferences through prefs(), and steps frames at a fixed 1/30 s. It then reads the
 * singletons or private fields through ReflectionHelpers. Touches go in as scene coordinates
 * through touchScene and are handled at the next frame, so each touch is followed by a frame
 * before anything is checked. The host is stopped after each test; the song test stops its first
 * host itself and calls newProcess before starting a second.
 */
package com.torlarel.fluffybubble;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import org.junit.After;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/**
 * The wallpaper's jobs, each through the program's own start: the service, its listener, frames.
 */
public class WallpaperJobsTest extends AppTest {
    /**
     * Each frame of frames(n, FRAME) moves libGDX's clock 1/30 s, so 45 frames are 1.5 s of
     * wallpaper time.
     */
    static final float FRAME = 1 / 30f;
    static final float PET_X = 370, PET_Y = 390;
    private WallpaperHost host;

    @After
    public void stop() {
        // The host is null when the test failed before start returned.
        if (host != null) host.stop();
    }

    private void tap(float x, float y) {
        host.touchScene(ACTION_DOWN, x, y);
        // A frame after the down and another after the up let each be handled on its own frame.
        host.frames(1, FRAME);
        host.touchScene(ACTION_UP, x, y);
        host.frames(1, FRAME);
    }

    private static int status() {
        return StatusTracker.getInstance().getStatus();
    }

    @Test
    public void startLoadsTheSavedSettingsAtlasesAndScene() throws Exception {
        // Background 3 is saved, so scene sprite 3 must show and sprite 0 must not.
        prefs().edit().putInt("mCurBackground", 3).commit();
        host = WallpaperHost.start(480, 800);
        GameResources resources = GameResources.getInstance();
        assertEquals(63, resources.atlasMain.size());
        assertEquals(13, resources.atlasSecond.size());
        assertEquals(45, resources.atlasThird.size());
        assertTrue(GameStage.getInstance().sprites[3].isVisible());
        assertFalse(GameStage.getInstance().sprites[0].isVisible());
        // The first swarm bubble must have moved after five frames.
        float y = GameStage.bubbleSwarm.bubbles[0].actor.getY();
        host.frames(5, FRAME);
        assertNotEquals(y, GameStage.bubbleSwarm.bubbles[0].actor.getY(), 0);
    }

    @Test
    public void idleLifeBlinksLooksAroundAndStartsActionsOnTheirTimer() throws Exception {
        host = WallpaperHost.start(480, 800);
        BubbleController eyes = GameStage.getInstance().bubbleAnimator.hud;
        boolean blinked = false, looked = false;
        int frames = 0;
        // The loop ends at status 2 or after 330 passes (11 s). A count over 290 means status 2
        // did not come before about 9.7 s.
        while (status() != 2 && frames++ < 330) {
            host.frames(1, FRAME);
            // Blinking and looking are only required to have happened at some frame, each sampled
            // once per frame.
            blinked |= eyes.communicate.isVisible();
            looked |= eyes.leftPupils[0].getX() != 274;
        }
        assertTrue(blinked && looked);
        assertTrue(frames > 290);
        assertTrue(played(R.raw.mah));
        // host.run uses real time, and after 0.6 s the action has ended.
        host.run(0.6);
        assertEquals(0, status());
    }

    @Test
    public void eachItemSlotShowsOnlyTheChosenItem() throws Exception {
        prefs().edit().putInt("mCurHat", 2).putInt("mCurGround", 0).putInt("mCurProp", 1).commit();
        host = WallpaperHost.start(480, 800);
        ItemDisplay items = GameStage.getInstance().bubbleAnimator.extras;
        Sprite[] hats = ReflectionHelpers.getField(items, "itemSlotsA");
        // Only hat slot 2, the saved one, is visible.
        for (int i = 0; i < hats.length; i++) assertEquals(i == 2, hats[i].isVisible());
        assertTrue(items.backdrop[0].isVisible());
        assertTrue(items.footerSprites[1].isVisible());
        assertFalse(items.footerSprites[0].isVisible());

        WallpaperSettings settings = WallpaperSettings.getInstance();
        // A value of -1 hides every hat and the ground, and prop 3 hides footer sprite 1.
        // refresh() applies this without a restart.
        settings.hat = settings.ground = -1;
        settings.prop = 3;
        GameStage.getInstance().refresh();
        for (Sprite hat : hats) assertFalse(hat.isVisible());
        assertFalse(items.backdrop[0].isVisible());
        assertFalse(items.footerSprites[1].isVisible());
    }

    @Test
    public void petSleepsAfterTheAwakeTimeAndATouchWakesIt() throws Exception {
        // An awake time of 1 puts the pet to sleep (3) within 45 frames.
        prefs().edit().putInt("mAwakeTime", 1).commit();
        host = WallpaperHost.start(480, 800);
        host.frames(45, FRAME);
        assertEquals(3, status());
        // a sleep ended otherwise (as leaving the settings does) stops the breathing
        StatusTracker.getInstance().endStatus();
        host.frames(1, FRAME);
        assertEquals(0, GameStage.getInstance().bubbleAnimator.root.getActions().size);
        host.frames(45, FRAME);
        assertEquals(3, status());
        // A down, then a move on the sleeping pet, wakes it to status 4 with the puu_puu sound.
        host.touchScene(ACTION_DOWN, PET_X, PET_Y);
        host.frames(1, FRAME);
        host.touchScene(ACTION_MOVE, PET_X + 10, PET_Y);
        host.frames(1, FRAME);
        assertEquals(4, status());
        assertTrue(played(R.raw.puu_puu));
    }

    @Test
    public void swipingOnThePetPetsItUntilTheSwipingStops() throws Exception {
        host = WallpaperHost.start(480, 800);
        host.touchScene(ACTION_DOWN, PET_X, PET_Y);
        host.frames(1, FRAME);
        for (int i = 0; i < 50; i++) {
            // The x alternates between PET_X and PET_X + 20, so every frame sees a fresh move.
            host.touchScene(ACTION_MOVE, PET_X + (i % 2) * 20, PET_Y);
            host.frames(1, FRAME);
        }
        assertEquals(1, status());
        assertTrue(played(R.raw.pet));
        // 75 frames without moves end the petting.
        host.frames(75, FRAME);
        assertEquals(0, status());
    }

    @Test
    public void tapsOnThePetRunTheNextEnabledAction() throws Exception {
        host = WallpaperHost.start(480, 800);
        // The first tap gives 15, as in StatusTrackerTest. With roll turned off, the second skips
        // 13 and gives 12.
        tap(PET_X, PET_Y);
        assertEquals(15, status());
        assertTrue(played(R.raw.baloon_air));
        host.frames(60, FRAME);
        assertEquals(0, status());
        WallpaperSettings.getInstance().actionRoll = false;
        tap(PET_X, PET_Y);
        assertEquals(12, status());
        assertTrue(played(R.raw.jump));
    }

    @Test
    public void eyesFollowADraggingFinger() throws Exception {
        host = WallpaperHost.start(480, 800);
        Sprite pupil = GameStage.getInstance().bubbleAnimator.hud.leftPupils[0];
        // Down and move go in before one frame, and both are handled at that frame.
        host.touchScene(ACTION_DOWN, 780, PET_Y);
        host.touchScene(ACTION_MOVE, 790, PET_Y);
        host.frames(1, FRAME);
        // 274 is the pupil's x at rest, as in the idle test. A finger to the right pushes it above
        // that, and one to the left pulls it below.
        assertTrue(pupil.getX() > 274);
        host.touchScene(ACTION_MOVE, 10, PET_Y);
        host.frames(1, FRAME);
        assertTrue(pupil.getX() < 274);
    }

    @Test
    public void theSongButtonStartsTheNextSongAndSongMinusOneHidesIt() throws Exception {
        host = WallpaperHost.start(480, 800);
        // The song button sits at scene point 650,640, and a tap moves the song to 1.
        tap(650, 640);
        assertEquals(31, status());
        assertEquals(1, WallpaperSettings.getInstance().song);
        assertTrue(played(R.raw.song_my_star));
        host.stop();

        newProcess();
        // With curSong -1 the same tap starts nothing.
        prefs().edit().putInt("curSong", -1).commit();
        host = WallpaperHost.start(480, 800);
        tap(650, 640);
        assertEquals(0, status());
    }

    @Test
    public void theFloatingBubbleDriftsAndATapPopsIt() throws Exception {
        prefs().edit().putInt("mCurProp", 3).commit();
        host = WallpaperHost.start(480, 800);
        Object bubble = ((Object[]) ReflectionHelpers.getField(ReflectionHelpers.getField(GameStage.getInstance(), "bubbleManager"), "bubbles"))[0];
        BannerButton sprite = ReflectionHelpers.getField(bubble, "sprite");
        assertTrue(sprite.isVisible());
        float x = sprite.getX();
        host.frames(3, FRAME);
        assertTrue(sprite.getX() > x);
        sprite.setPosition(200, 300); // it starts anywhere from just off screen
        // The tap lands 25 pixels inside the bubble placed at 200,300.
        tap(225, 325);
        assertTrue(played(R.raw.bubble_pop));
        // After the pop the bubble is moved more than 250 below offsetY, and its glow is still
        // bright.
        assertTrue(sprite.getY() < MainActivity.offsetY - 250);
        Sprite glow = ReflectionHelpers.getField(bubble, "glow");
        assertTrue(glow.getColor().a > 0.5f);
    }

    @Test
    public void eachParticleModeShowsItsOwnParticles() throws Exception {
        prefs().edit().putInt("mfloatingParticles", 4).commit();
        host = WallpaperHost.start(480, 800);
        ParticleSystem.Particle snow = GameStage.particleSystem.particles[0];
        float y = snow.posY;
        host.frames(3, FRAME);
        assertTrue(snow.actor.isVisible());
        assertEquals(snow.posY, snow.actor.getY(), 0);
        // This passes if the flake fell, or if it started below 10.
        assertTrue(snow.posY < y || y < 10);
        assertFalse(GameStage.bubbleSwarm.bubbles[0].actor.isVisible());
        assertFalse(GameStage.particleField.particles[0].actor.isVisible());

        // Mode 5 shows the swarm and hides snow; mode 1 shows leaves drawn from region 35 of
        // atlasMain.
        WallpaperSettings.getInstance().floatingParticles = 5;
        GameStage.getInstance().refresh();
        assertTrue(GameStage.bubbleSwarm.bubbles[0].actor.isVisible());
        assertFalse(snow.actor.isVisible());

        WallpaperSettings.getInstance().floatingParticles = 1;
        GameStage.getInstance().refresh();
        Sprite leaf = GameStage.particleField.particles[0].actor;
        assertTrue(leaf.isVisible());
        assertSame(GameResources.getInstance().atlasMain.get(35), ReflectionHelpers.getField(leaf, "region"));
    }

    @Test
    public void christmasLightsSparkleAndTheCounterShowsTheDaysLeft() throws Exception {
        prefs().edit().putBoolean("mChristmasLights", true).putBoolean("mCounter", true).commit();
        host = WallpaperHost.start(480, 800);
        Sprite light = ReflectionHelpers.getField(Sparkles.sparkles[0], "image");
        float alpha = light.getColor().a;
        host.frames(3, FRAME);
        assertTrue(light.isVisible());
        assertNotEquals(alpha, light.getColor().a, 0);

        GameResources resources = GameResources.getInstance();
        Object counter = ReflectionHelpers.getField(GameStage.getInstance(), "countdownHud");
        String[] digits = {"hundreds", "tens", "ones"};
        // Each case lists a day of year and the three digits shown: day 300 shows 0,5,9 and day
        // 360 shows 0,0,5. Digit d is region 10 + d of atlasThird.
        int[][] cases = {{300, 0, 5, 9}, {360, 0, 0, 5}};
        for (int[] c : cases) {
            resources.dayOfYear = c[0];
            // The counter's private methods are called directly, so a new day shows without a
            // frame.
            ReflectionHelpers.callInstanceMethod(counter, "update");
            ReflectionHelpers.callInstanceMethod(counter, "updateVisibility");
            for (int i = 0; i < 3; i++) {
                Sprite digit = ReflectionHelpers.getField(counter, digits[i]);
                assertSame(resources.atlasThird.get(10 + c[i + 1]), ReflectionHelpers.getField(digit, "region"));
            }
            // The top panel shows before day 359 and the bottom panel from day 359.
            assertEquals(c[0] < 359, ((Sprite) ReflectionHelpers.getField(counter, "topPanel")).isVisible());
            assertEquals(c[0] >= 359, ((Sprite) ReflectionHelpers.getField(counter, "bottomPanel")).isVisible());
        }
    }

    @Test
    public void scrollingRatioAndPlacementMoveTheSceneAndTheButton() throws Exception {
        prefs().edit().putInt("mButtonPlacement", 200).putFloat("mScreenRatio", 0.5f).commit();
        host = WallpaperHost.start(480, 800);
        Sprite background = GameStage.getInstance().sprites[0];
        // With ratio 0.5 the background is 630 wide and sits at y -120.
        assertEquals(630, background.getWidth(), 0.01);
        assertEquals(-120, background.getY(), 0.01);
        // Scrolling to the last page moves the view 300 across.
        host.scroll(1);
        host.frames(1, FRAME);
        assertEquals(300, MainActivity.offsetX);
        // The button is now 200 above its usual 640, matching mButtonPlacement 200.
        tap(650, 840);
        assertEquals(31, status());
    }
}
