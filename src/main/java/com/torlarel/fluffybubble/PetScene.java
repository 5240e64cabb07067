/*
 * Drives the pet's face sprite from the shared StatusTracker. update calls a handler for each
 * status number. Most handlers play a sound when isStatusOn reports their number and, while
 * getStatus equals it, switch the face between region 21 (the idle face) and another region. Most
 * handlers time the face through animateFrames. Its counters, timestamps and flags are shared by
 * every handler, so only one timed sequence runs at a time. Handlers 12, 14 and 15 use scene2d
 * action sequences on the face instead, and several handlers call timeline.endStatus when their
 * sequence finishes.
 */
package com.torlarel.fluffybubble;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.scenes.scene2d.Group;

public class PetScene {

    private WallpaperSettings settings;
    private GameResources assets;
    /**
     * The one sprite every handler reshapes; setFace swaps its region, position and size together.
     */
    Sprite face;
    private StatusTracker timeline;

    /**
     * frameIndex counts closed intervals and ends the run; frameStep indexes the interval arrays
     * and is clamped to their last entry.
     */
    int frameIndex;
    int frameStep;
    /**
     * Timestamps from System.currentTimeMillis. frameStartTime is time zero for the interval
     * arrays, and triggerStartTime is the base for the delay.
     */
    long frameStartTime;
    long triggerStartTime;
    /**
     * pending means a run is triggered but its delay has not passed yet; animating means intervals
     * are being timed.
     */
    boolean animating;
    boolean pending;


    public PetScene(Group group) {
        settings = WallpaperSettings.getInstance();
        assets = GameResources.getInstance();
        timeline = StatusTracker.getInstance();
        AppUtils.getInstance();

        animating = false;
        pending = false;

        // Created at (337, 226); the first setFace(21) moves it to (371, 324) with a size of 61 by
        // 24.
        face = new Sprite(337, 226, assets.atlasMain.get(21));
        group.addActor(face);
    }

    private void playStage1() {
        // Stage 1 has no timing. It shows region 22 while isStatusOn(1) holds and goes back to
        // idle when isStatusEndedAt(1) does.
        if (timeline.isStatusOn(1)) {
            setFace(22);
        }

        if (timeline.isStatusEndedAt(1)) {
            setFace(21);
        }
    }

    private void playStage2() {
        if (timeline.isStatusOn(2)) {
            // SoundManager.play ignores the call while slot 3 is still flagged as playing, so
            // repeated true results here do not restart the sound.
            SoundManager.getInstance().play(3);
        }

        if(timeline.getStatus() == 2) {
            animateFrames(30, 0, true,
                    new int[] {380},
                    new int[] {430});
        }
    }

    private void playStage4() {
        if (timeline.isStatusOn(4)) {
            SoundManager.getInstance().play(0);
        }

        if(timeline.getStatus() == 4) {
            // Worked timeline: idle for the first 100 ms, region 27 from 100 to 360, idle to 530,
            // region 27 again to 1100. Then both intervals are closed and endStatus runs.
            animateFrames(27, 0, true,
                    new int[] {100, 530},
                    new int[] {360, 1100});
        }
    }

    private void playStage5() {
        if (timeline.isStatusOn(5)) {
            SoundManager.getInstance().play(4);
        }

        if(timeline.getStatus() == 5) {
            animateFrames(30, 0, true,
                    new int[] {100, 550, 630, 890, 1160, 1420, 1650, 1910, 2180, 2290, 2440, 2550, 2700, 3160, 3260, 3550, 3800},
                    new int[] {250, 600, 740, 1000, 1270, 1500, 1760, 1970, 2230, 2370, 2520, 2630, 2830, 3220, 3370, 3640, 3950});
        }
    }

    private void playStage6() {
        if (timeline.isStatusOn(6)) {
            SoundManager.getInstance().play(5);
        }

        if(timeline.getStatus() == 6) {
            animateFrames(30, 0, true,
                    new int[] {170},
                    new int[] {580});
        }
    }

    private void playStage7() {
        if (timeline.isStatusOn(7)) {
            SoundManager.getInstance().play(6);
        }

        if(timeline.getStatus() == 7) {
            animateFrames(30, 0, true,
                    new int[] {100},
                    new int[] {1300});
        }
    }

    private void playStage8() {
        if (timeline.isStatusOn(8)) {
            SoundManager.getInstance().play(1);
        }

        if(timeline.getStatus() == 8) {
            animateFrames(30, 0, true,
                    new int[] {160, 650, 900, 1090},
                    new int[] {270, 750, 1020, 1430});
        }
    }

    private void playStage9() {
        if (timeline.isStatusOn(9)) {
            SoundManager.getInstance().play(7);
        }

        if(timeline.getStatus() == 9) {
            animateFrames(30, 0, true,
                    new int[] {100},
                    new int[] {150});
        }
    }

    private void playStage10() {
        if (timeline.isStatusOn(10)) {
            SoundManager.getInstance().play(8);
        }

        if(timeline.getStatus() == 10) {
            // end is false, so closing the interval does not call endStatus; later calls change
            // nothing until isStatusActive triggers a new run.
            animateFrames(30, 0, false,
                    new int[] {120},
                    new int[] {220});
        }
    }

    private void playStage11() {
        if (timeline.isStatusOn(11)) {
            SoundManager.getInstance().play(9);
        }

        if(timeline.getStatus() == 11) {
            animateFrames(27, 0, true,
                    new int[] {180},
                    new int[] {880});
        }
    }

    private void playStage12() {
        if (timeline.isStatusOn(12)) {
            SoundManager.getInstance().play(10);
            // Sound 10 plays. After 0.32 s the face becomes region 30 and 0.4 s later region 27,
            // which stays until isStatusEndedAt(12) restores idle.
            face.addAction(sequence(delay(0.32f), run(new Runnable() {
                @Override
                public void run() {
                    setFace(30);
                }
            }),
                    delay(0.4f),
                    run(new Runnable() {
                        @Override
                        public void run() {
                            setFace(27);
                        }
                    })
            ));
        }

        if (timeline.isStatusEndedAt(12)) {
            setFace(21);
        }
    }



    private void playStage13() {
        if (timeline.isStatusOn(13)) {
            SoundManager.getInstance().play(11);
        }

        if(timeline.getStatus() == 13) {
            animateFrames(30, 0, false,
                    new int[] {250, 1080, 1950},
                    new int[] {950 , 1550, 2500});
        }
    }


    private void playStage14() {
        if (timeline.isStatusOn(14)) {
            SoundManager.getInstance().play(12);
            // Resets to idle first, so the sequence starts from the idle face even if another face
            // was showing.
            setFace(21);

            // Timing: 0.1 s wait, then region 60 at scale 0.6, growth to full size over 0.7 s, a
            // 1.0 s hold, a return to idle, and 0.45 s more before endStatus, about 2.25 s in all.
            face.addAction(sequence(delay(0.1f), run(new Runnable() {
                @Override
                public void run() {
                    setFace(60);
                    // The origin is set after setFace(60) has resized the sprite to 372 by 179, so
                    // scaling happens about its centre at (186, 89.5) and the face grows outward
                    // from the middle.
                    face.setOrigin(face.getWidth() / 2, face.getHeight() / 2);
                    face.setScale(0.6f);
                }
            }),
                    scaleTo(1.0f, 1.0f, 0.7f),
                    delay(1.0f),
                    run(new Runnable() {
                        @Override
                        public void run() {
                            setFace(60);
                            setFace(21);
                            // Restores scale 1 so the idle face is drawn at its set size; the
                            // centred origin remains but has no effect at scale 1 without
                            // rotation.
                            face.setScale(1.0f);
                        }
                    }),
                    delay(0.45f),
                    run(new Runnable() {
                        @Override
                        public void run() {
                            timeline.endStatus();
                        }
                    })
            ));

        }
    }

    private void playStage15() {
        if (timeline.isStatusOn(15)) {
            setFace(27);
            SoundManager.getInstance().play(12);

            // Region 27 shows for 1.0 s, then the face returns to idle and the status ends.
            face.addAction(sequence(delay(1.0f),
                    run(new Runnable() {
                        @Override
                        public void run() {
                            setFace(21);
                            timeline.endStatus();
                        }
                    })
            ));
        }
    }



    private void playStage31() {
        if (timeline.isStatusOn(31)) {
            // Maps the song setting to a sound slot: song 0 plays slot 14, 1 plays 15, 2 plays 20,
            // 3 plays 16, 4 plays 17, 5 plays 19 and 6 plays 18. Any other value plays nothing
            // and, below, animates nothing.
            if (settings.song == 0) {
                SoundManager.getInstance().play(14);
            }
            if (settings.song == 1) {
                SoundManager.getInstance().play(15);
            }
            if (settings.song == 2) {
                SoundManager.getInstance().play(20);
            }
            if (settings.song == 3) {
                SoundManager.getInstance().play(16);
            }
            if (settings.song == 4) {
                SoundManager.getInstance().play(17);
            }
            if (settings.song == 5) {
                SoundManager.getInstance().play(19);
            }
            if (settings.song == 6) {
                SoundManager.getInstance().play(18);
            }
        }

        if(timeline.getStatus() == 31) {

            // Each song has its own face timings, all using region 30. Cases 4 and 6 call
            // animateFrames directly; case 4 passes end false, so that song does not end the
            // status when its timings run out.
            switch (settings.song) {
                case 0:
                    animateLoop(30,
                            new int[] {130, 340, 640, 850, 1100, 1330, 2200, 2500, 3000, 3760, 4220, 4490, 4730, 5050, 5430, 5900, 6300},
                            new int[] {240, 450, 700, 970, 1200, 1660, 2340, 2800, 3300, 3990, 4380, 4550, 4930, 5200, 5500, 6050, 6630});
                    break;
                case 1:
                    animateLoop(30,
                            new int[] {100, 650, 1220, 1700, 2100, 2740, 3300, 4380, 4900, 5470, 6050, 6680, 7250, 7900},
                            new int[] {550, 1000, 1330, 1850, 2680, 3100, 3970, 4780, 5360, 5660, 6570, 6780, 7500, 8320});
                    break;
                case 2 :
                    animateLoop(30,
                            new int[] {100, 800, 1380, 1720, 2080, 2430, 2760, 3080, 3470, 3750, 4150},
                            new int[] {670, 1180, 1500, 2020, 2300, 2620, 2900, 3300, 3670, 3900, 4720});
                    break;
                case 3 :
                    animateLoop(30,
                            new int[] {120, 350, 620, 830, 1050, 1910, 3040, 3260, 3550, 3770, 4020, 4220, 5070},
                            new int[] {160, 530, 700, 930, 1740, 2700, 3140, 3420, 3680, 3960, 4090, 4920, 5950});
                    break;
                case 4 :
                    animateFrames(30, 0, false,
                            new int[] {130, 650, 900, 1160, 1380, 1610, 1940, 2050, 2280, 2490, 2830, 2920, 3170, 3430, 3580},
                            new int[] {350, 720, 1000, 1340, 1440, 1720, 1990, 2120, 2370, 2610, 2880, 3020, 3250, 3520, 4050});
                    break;
                case 5 :
                    animateLoop(30,
                            new int[] {100, 1030, 1150, 1340, 1610, 2000, 3125, 3240, 3390, 3530, 3660, 3940, 4200, 4520},
                            new int[] {500, 1120, 1240, 1520, 1800, 2700, 3220, 3300, 3470, 3570, 3830, 4030, 4460, 4820});
                    break;
                case 6 :
                    animateFrames(30, 0, true,
                            new int[] {100, 420, 700, 1900, 2950, 3220, 3530, 3710},
                            new int[] {270, 480, 1770, 2600, 3040, 3440, 3630, 3870});
                    break;
            }
        }
    }

    // Shows face_position from each time in intervalFace until the matching time in intervalBack
    // (milliseconds since the start), then returns to the idle face.
    private void animateFrames(int face_position, int delay, boolean end, int[] intervalFace,
                               int[] intervalBack) {

        // Any call where isStatusActive holds rearms the run: it stamps the trigger time, marks
        // the run pending and resets frameStep, so a later such call restarts from step 0.
        if (timeline.isStatusActive()) {
            triggerStartTime = System.currentTimeMillis();
            pending = true;
            frameStep = 0;
        }

        if (pending) {
            // Every caller passes delay 0, so the run starts on the first call at least 1 ms after
            // the trigger. Starting resets to the idle face and stamps time zero for the
            // intervals.
            if (System.currentTimeMillis() - triggerStartTime > delay) {
                setFace(21);
                frameIndex = 0;
                frameStartTime = System.currentTimeMillis();
                animating = true;
                pending = false;
                frameStep = 0;
            }
        }

        if (animating) {

            // Keeps frameStep a valid index into intervalFace, even when it has run past the end
            // or the two arrays differ in length.
            if (frameStep > intervalFace.length-1) {
                frameStep = intervalFace.length-1;
            }

            if (frameStep < intervalFace.length) {
                // Shows the active face once the elapsed time passes the interval's start; the
                // check repeats every call, so the face is set again each frame while the interval
                // is open.
                if (System.currentTimeMillis() - frameStartTime > intervalFace[frameStep]) {
                    setFace(face_position);
                }
            }

            if (frameStep > intervalBack.length-1) {
                frameStep = intervalBack.length-1;
            }

            // Past the interval's end the face goes idle and both counters advance, so at most one
            // interval closes per call even after a long frame.
            if (System.currentTimeMillis() - frameStartTime > intervalBack[frameStep]) {
                setFace(21);
                frameIndex++;
                frameStep++;
            }

            // Once every interval has closed the run stops; with end true the status is ended here
            // as well.
            if (frameIndex >= intervalFace.length) {
                animating  = false;
                if (end) {
                    timeline.endStatus();
                }
                setFace(21);
            }
        }
    }

    private void animateLoop(int face_position,
                               int[] intervalFace,
                               int[] intervalBack) {
        // Fixed delay 0 and end true, so a song status ends when its last interval closes.
        animateFrames(face_position, 0, true, intervalFace, intervalBack);
    }


    public void showIdleFace() {
        setFace(21);
    }

    /**
     * Each case sets region, position and size together, because each region has its own placement
     * and size; any id without a case leaves the face unchanged.
     */
    public void setFace(int id) {
        switch (id) {
            case 21:
                face.setRegion(assets.atlasMain.get(21));
                face.setPosition(371, 324);
                face.setSize(61,24);
                break;
            case 22:
                face.setRegion(assets.atlasMain.get(22));
                face.setPosition(363, 305);
                face.setSize(69,54);
                break;
            case 25:
                face.setRegion(assets.atlasMain.get(25));
                face.setPosition(370, 323);
                face.setSize(60,31);
                break;
            case 27:
                face.setRegion(assets.atlasMain.get(27));
                face.setPosition(373, 321);
                face.setSize(51,57);
                break;
            case 30:
                face.setRegion(assets.atlasMain.get(30));
                face.setPosition(362, 318);
                face.setSize(76,45);
                break;
            case 60:
                face.setRegion(assets.atlasMain.get(60));
                face.setPosition(210, 254);
                face.setSize(372,179);
                break;
        }
    }

    public void update() {

        // Restores idle before the handlers run, so a handler for the new status can still set its
        // own face in the same call.
        if (timeline.checkStatusEnded()) {
            setFace(21);
        }

        // Each handler tests its own status number. When more than one sets the face in the same
        // call, the one that runs later decides what is drawn.
        playStage10();
        playStage11();
        playStage12();
        playStage13();

        playStage14();
        playStage15();

        playStage8();
        playStage2();

        playStage5();
        playStage6();
        playStage7();
        playStage9();
        playStage1();
        playStage4();

        playStage31();
    }
}
