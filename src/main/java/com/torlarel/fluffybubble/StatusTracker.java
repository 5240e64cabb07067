/*
 * Frame-by-frame state machine that chooses the character's numbered status from touches, random
 * idle timers, the hour of day and settings. update() runs each frame and reads
 * MainActivity.touchAction and GameResources input. Later checks see any status set earlier in the
 * same call, so the order of the checks decides which status wins. Most statuses can start only
 * from status 0. Other objects poll getStatus, isStatusOn and the done flags. endStatus marks a
 * status done and returns to 0, and resetStatus clears those flags.
 */
package com.torlarel.fluffybubble;

import com.badlogic.gdx.Gdx;

public class StatusTracker {

    // Singleton instance
    private static StatusTracker instance;

    /**
     * Index 0 to 6 into mDoubleTapType for the tap action chosen on the latest counted tap. It is
     * -1 when every tap action is disabled.
     */
    int doubleTapIndex;
    public float swipeTimer;
    /**
     * Seconds counted toward settings.awakeTime. Reaching that value starts status 3.
     */
    static float idleTimer;
    boolean upPressed, touchDown, statusActive;
    /**
     * Base number of seconds for the random thresholds. It is refreshed from
     * settings.idleActionsIntensity on every update.
     */
    int tapBase;

    private WallpaperSettings settings = WallpaperSettings.getInstance();

    private int status;
    private GameResources input;
    private AppUtils utils;
    /**
     * One flag per status number 0 to 33. endStatus sets a flag, and only resetStatus clears them.
     */
    boolean[] statusDone;
    private String moveAction;
    boolean frameTrigger;
    boolean mDoubleTapReady;

    public float mDoubleTapTimer;
    /**
     * Each timer counts seconds in status 0 and starts a status when it passes its threshold: O
     * with U gives 2, P with V gives 5, Q with W gives 6, R with X gives 7, N with T gives 8, and
     * S with Y gives 9.
     */
    private float timerO,timerP,timerQ,timerR,timerN,timerS;
    /**
     * Starting thresholds in seconds. Each is replaced by a random value after its timer fires.
     */
    private float thresholdT = 5;
    private float thresholdU = 10;
    private float thresholdV = 15;
    private float thresholdW = 20;
    private float thresholdX = 25;
    private float thresholdY = 30;
    boolean [] mDoubleTapType;
    private boolean statusEnded;


    //PRIVATE CONSTRUCTOR
    private StatusTracker() {
        status =0;
        input = GameResources.getInstance();
        utils = AppUtils.getInstance();
        statusDone = new boolean[34];
        moveAction = new String();
        frameTrigger = false;
        mDoubleTapReady = true;
        mDoubleTapTimer =0;
        timerO=0;
        timerP=0;
        timerQ=0;
        timerR=0;
        thresholdT = 5;
        thresholdU = 10;
        thresholdV = 15;
        thresholdW = 20;
        thresholdX = 25;
        thresholdY = 30;
        mDoubleTapType = new boolean[7];
        statusEnded = false;
        tapBase = settings.idleActionsIntensity;
    }

    //SINGLETON
    public static synchronized StatusTracker getInstance() {
        if (instance == null) {
            instance = new StatusTracker();
        }
        return instance;
    }

    private void clampTimers() {
        // Pulls any timer above its threshold back below it. For example, timerO at 12 with
        // thresholdU at 10 becomes 5, and timerP at 17 with thresholdV at 15 becomes 5. A timer
        // left above its threshold would otherwise fire as soon as status returns to 0.
        if (idleTimer > settings.awakeTime) {
            idleTimer = settings.awakeTime - 5;
        }
        if (timerN > thresholdT) {
            timerN = thresholdT - 5;
        }
        if (timerO > thresholdU) {
            timerO = thresholdU - 5;
        }
        if (timerP > thresholdV) {
            timerP = thresholdV - 10;
        }
        if (timerQ > thresholdW) {
            timerQ = thresholdW - 5;
        }
        if (timerR > thresholdX) {
            timerR = thresholdX - 5;
        }
        if (timerS > thresholdY) {
            timerS = thresholdY - 5;
        }
    }

    public int getStatus() {
        return status;
    }


    public boolean isStatusActive() {
        if (statusActive) {
            utils.log("Status().onStatus()");
            return true;
        }
        else
            return false;
    }

    public boolean isStatusOn(int statusType) {
        if (status == statusType && statusActive) {
            utils.log("Status().onStatus(" + status + ")");
            return true;
        }
        else
            return false;
    }

    public boolean checkStatusEnded() {
        // Returns true as soon as any of the 34 flags is set and logs the first such index. It
        // returns false only when none is set.
        for(int j = 0; j < 34; j++) {
            if (statusDone[j]) {
                utils.log("Status().onStatusEnd(" + j + ")");
                statusEnded = true;
                break;
            }
            else
                statusEnded = false;
        }
        return statusEnded;
    }

    public boolean isStatusEndedAt(int statusType) {
        // statusType must be 0 to 33, or the array access throws.
        if (statusDone[statusType]) {
            utils.log("Status().onStatusEnd(" + statusType + ")");
            return true;
        }
        else
            return false;
    }

    public void resetStatus() {
        // Clears the active flag and every done flag but leaves the status number unchanged.
        statusActive = false;
        for(int i = 0; i < 34; i++) {
            statusDone[i] = false;
        }
    }

    /** Activates the given status and clamps the running timers
     */
    public void setStatus(int status) {
        this.status = status;
        statusActive = true;
        clampTimers();
    }

    /** Marks the current status as done, so the handler objects can recognize and react on this,
     * and returns to status 0
     */

    public void endStatus() {
        // statusActive stays true. Only the done flag of the old number and the return to 0
        // change.
        statusDone[status] = true;
        status = 0;
    }

    public void update() {

            tapBase = settings.idleActionsIntensity;

            moveAction = MainActivity.touchAction;
            // With touch disabled, moveAction is empty and upPressed stays false, so swiping,
            // petting and taps cannot start anything below. touchDown keeps its last value.
            if (!settings.touchEnabled)
                moveAction = "";
            upPressed = false;
            if (settings.touchEnabled) {
                if (MainActivity.touchAction.equals("up")) upPressed = true;
            }

            if (upPressed) {
                // A release counts only while mDoubleTapReady is set. Resetting mDoubleTapTimer to
                // 0 marks this frame as the one that picks the next tap action.
                if (mDoubleTapReady) {
                    frameTrigger = true;
                    mDoubleTapTimer = 0;
                }
            }

            if(frameTrigger) {
                if(mDoubleTapTimer == 0) {
                    mDoubleTapReady = false;

                    mDoubleTapType[0] = settings.actionFunnyBubble;
                    mDoubleTapType[1] = settings.actionBubbleGum;
                    mDoubleTapType[2] = settings.actionRoll;
                    mDoubleTapType[3] = settings.actionJump;
                    mDoubleTapType[4] = settings.actionBoo;
                    mDoubleTapType[5] = settings.actionPop;
                    mDoubleTapType[6] = settings.actionWondering;

                    // Moves doubleTapIndex round-robin to the next enabled action, wrapping from 6
                    // to 0. For example, from index 2 with only Jump (3) and Pop (5) enabled, taps
                    // give 3, then 5, then 3. The any-enabled check keeps the while loop from
                    // spinning forever.
                    if (settings.actionFunnyBubble || settings.actionBubbleGum || settings.actionRoll ||
                            settings.actionJump || settings.actionBoo || settings.actionPop || settings.actionWondering) {
                        doubleTapIndex++;

                        if (doubleTapIndex > 6)
                            doubleTapIndex = 0;
                        while (!mDoubleTapType[doubleTapIndex]) {
                            doubleTapIndex++;
                            if (doubleTapIndex > 6)
                                doubleTapIndex = 0;
                        }
                    }
                    else {
                        doubleTapIndex = -1;
                    }

                    utils.log(">>>>>>>>>>>>>>>>> mDoubleTapType " + doubleTapIndex);
                }
            }

            // The timer stops growing at about 2 seconds. After 1 second another release can
            // count.
            if(mDoubleTapTimer < 2)
                mDoubleTapTimer += Gdx.graphics.getDeltaTime();
            if(mDoubleTapTimer > 1)
                mDoubleTapReady = true;


            if (settings.touchEnabled)
                touchDown = input.petTouched;

            //if the swipe timer is running down and status is petted then end petting status
            if (status == 1 && swipeTimer < 0) {
                endStatus();
                SoundManager.getInstance().stop(22);
            }

            //if touch action is move, the swipe timer runs forward in order to initiate the petting status (move run out -> petting initiated)
            if (status == 0 || status == 1) {
                // Moving on the pet adds one second per second, up to about 1.5. Otherwise the
                // timer decays at 0.8 per second, so from 1.5 petting ends after about 1.9
                // seconds.
                if (input.petTouched && moveAction.equals("move") && settings.pet) {
                    if (swipeTimer < 1.5f)
                        swipeTimer += Gdx.graphics.getDeltaTime();
                }
            }
            //if touch action is not move then the swipe timer recedes while it is above 0
            if (!moveAction.equals("move")) {
                if (swipeTimer > 0)
                    swipeTimer -= Gdx.graphics.getDeltaTime() * .8f;
            }
            //if the swipe timer exceeds 1.5, then initiate the petting status
            if (swipeTimer > 1.5f) {
                if (status != 1)
                    setStatus(1);
            }

            if (status == 1) {
                SoundManager.getInstance().play(22);
            }

            if (status == 0) {
                if (timerO < thresholdU)
                    timerO += Gdx.graphics.getDeltaTime();
            }
            if (status == 0 && timerO > thresholdU) {
                timerO = 0;
                // randomInt(tapBase, tapBase * 6) returns tapBase to tapBase * 7. With tapBase 10,
                // the next status 2 comes after 10 to 70 seconds spent in status 0.
                thresholdU = utils.randomInt(tapBase, tapBase * 6);
                setStatus(2);
            }

            // sleepingMode 2 disables the idle count. Mode 0 counts only while hourOfDay is 1 to
            // 6 or above 20. Mode 1 always counts.
            if (settings.sleepingMode != 2) {
                if (status == 0) {
                    if (settings.sleepingMode == 0) {
                        if (input.hourOfDay > 0 && input.hourOfDay < 7 || input.hourOfDay > 20) {
                            if (status == 0)
                                idleTimer += Gdx.graphics.getDeltaTime();
                        }
                    }
                    if (settings.sleepingMode == 1)
                        idleTimer += Gdx.graphics.getDeltaTime();
                    // Reaching awakeTime in status 0 starts status 3 and restarts the idle count
                    // from 0.
                    if (idleTimer > settings.awakeTime) {
                        if (status == 0) {
                            setStatus(3);
                            idleTimer = 0;
                        }
                    }
                }
            }

            // A move or down touch on the pet during status 3 switches to status 4.
            if (moveAction.equals("move") || moveAction.equals("down")) {
                if (status == 3 && input.petTouched)
                    setStatus(4);
            }

            if (status == 0) {
                if (timerP < thresholdV)
                    timerP += Gdx.graphics.getDeltaTime();
            }
            if (status == 0 && timerP > thresholdV) {
                timerP = 0;
                // The new threshold ranges from tapBase * 2 to tapBase * 12 seconds.
                thresholdV = utils.randomInt(tapBase * 2, tapBase * 10);
                setStatus(5);
            }

            if (status == 0) {
                if (timerQ < thresholdW)
                    timerQ += Gdx.graphics.getDeltaTime();
            }
            if (status == 0 && timerQ > thresholdW) {
                timerQ = 0;
                thresholdW = utils.randomInt(tapBase, tapBase * 6);
                setStatus(6);
            }

            // timerR has no cap, and status 7 fires only in hours 1 to 6 or above 20. Outside
            // those hours it keeps growing until a setStatus call clamps it.
            if (status == 0)
                timerR += Gdx.graphics.getDeltaTime();

            if (status == 0 && timerR > thresholdX) {
                if (input.hourOfDay > 0 && input.hourOfDay < 7 || input.hourOfDay > 20) {
                    timerR = 0;
                    thresholdX = utils.randomInt(tapBase, tapBase * 6);
                    setStatus(7);
                }
            }

            if (status == 0)
                timerN += Gdx.graphics.getDeltaTime();
            if (status == 0) {
                // Status 8 also needs the chosen prop to be the floating-bubble prop, with that
                // bubble below y 500.
                if (settings.prop == input.floatingBubbleProp && input.floatingBubbleY < 500 && timerN > thresholdT) {
                    timerN = 0;
                    thresholdT = utils.randomInt(tapBase, tapBase * 6);
                    setStatus(8);
                }
            }

            if (status == 0) {
                if (timerS < thresholdY)
                    timerS += Gdx.graphics.getDeltaTime();
            }
            if (status == 0 && timerS > thresholdY) {
                timerS = 0;
                thresholdY = utils.randomInt(tapBase, tapBase * 6);
                setStatus(9);
            }

            // These checks fire only in the frame of a counted tap while the pet is touched. They
            // map doubleTapIndex to a status: 5 gives 9, 4 gives 10, 6 gives 11, 3 gives 12, 2
            // gives 13, 0 gives 14 and 1 gives 15. Once one matches, status leaves 0 and the rest
            // are skipped.
            if (status == 0 && touchDown && frameTrigger && settings.actionPop && doubleTapIndex == 5) {
                setStatus(9);
            }
            if (status == 0 && touchDown && frameTrigger && settings.actionBoo && doubleTapIndex == 4) {
                setStatus(10);
            }
            if (status == 0 && touchDown && frameTrigger && settings.actionWondering&& doubleTapIndex == 6) {
                setStatus(11);
            }
            if (status == 0 && touchDown && frameTrigger && settings.actionJump&& doubleTapIndex == 3) {
                setStatus(12);
            }
            if (status == 0 && touchDown && frameTrigger && settings.actionRoll&& doubleTapIndex == 2) {
                setStatus(13);
            }
            if (status == 0 && touchDown && frameTrigger && settings.actionFunnyBubble&& doubleTapIndex == 0) {
                setStatus(14);
            }
            if (status == 0 && touchDown && frameTrigger && settings.actionBubbleGum&& doubleTapIndex == 1) {
                setStatus(15);
            }

            // With shuffle on, the song number advances. Songs 5 and 6 wrap to 0 unless
            // levelTenReached is set, and anything above 6 wraps to 0. For example, song 4 becomes
            // 5 and then 0 without level ten. The flag is not cleared here.
            if (status == 0 && input.songButtonTapped) {
                if (settings.shuffle)
                    settings.song++;
                if (settings.song == 5 && !settings.levelTenReached)
                    settings.song = 0;
                if (settings.song == 6 && !settings.levelTenReached)
                    settings.song = 0;
                if (settings.song > 6)
                    settings.song = 0;
                setStatus(31);
            }

        // Cleared at the end of every update, so tap-driven statuses can start only in the frame
        // of the tap.
        frameTrigger = false;
    }


}
