package com.torlarel.fluffybubble;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.Random;

/**
 * A class for the animations of the bubble's eyes.
 * The eyes can follow the player's pointer, seek nearby particles, wander around,
 * blink and display speech bubbles depending on the current status.
 */

public class BubbleController {

    /**
     * Overwritten from MainActivity.inputMode at the start of every update. Only the value "move"
     * changes behaviour here.
     */
    public static String currentMode = "";
    static float bubbleWidth;
    static float bubbleHeight;
    Group bubbleGroup;
    public Sprite[] bubbleBody = new Sprite[1];
    /**
     * There is one pupil sprite per look. settings.pupil picks which pair is shown and moved, so
     * it must stay within 0..10.
     */
    public Sprite[] leftPupils = new Sprite[11];
    public Sprite[] rightPupils = new Sprite[11];
    /**
     * Starts below zero so idle seeking may begin on the first frame. It is set to 2 seconds on
     * every frame the pointer drives the eyes.
     */
    public float moveCooldown = -1;
    /**
     * Index 0 also means "search again", so bubble 0 is never held as a lasting target.
     */
    public int bubbleTargetIndex = 0;
    private int offsetX, offsetY;
    private float leftHandX, leftHandY, rightHandX, rightHandY;
    private float blinkTimer, blinkDuration, wanderTimer;
    private boolean blinkDue = false;
    private boolean blinkActive = true;
    /**
     * Seconds to wait before the next wander step. It is rerolled to 0..5 after each step.
     */
    private int wanderDelay = 3;
    int leafTargetIndex = 0;
    int particleTargetIndex = 0;
    public Sprite communicate;
    private Sprite altCommunicate;
    private Sprite speechBubble;
    private float homeX, homeY;
    private float eyeX, eyeY;
    private float rightHomeX, rightHomeY;
    private OrbitMotion orbitMotion;
    private WallpaperSettings settings = WallpaperSettings.getInstance();
    private GameResources resources = GameResources.getInstance();
    private StatusTracker statusTracker = StatusTracker.getInstance();
    private AppUtils utils = AppUtils.getInstance();
    private Random random = new Random();

    /**
     * A constructor for parent group game and stage elements are added to.
     *
     * @param parent a parent group
     */
    public BubbleController(Group parent) {

        bubbleGroup = new Group();

        bubbleBody[0] = new Sprite(250, 336, resources.atlasMain.get(12));
        parent.addActor(bubbleBody[0]);
        for (int p = 0; p < 1; p++) {
            utils.scaleActor(bubbleBody[p], 2);
        }

        parent.addActor(bubbleGroup);

        // Each pair sits 133 px apart (274 against 407), the same gap update keeps with eyeX +
        // 133. Children draw in the order they are added, so reordering these calls changes which
        // sprites cover which.
        bubbleGroup.addActor(leftPupils[0] = new Sprite(274, 366, resources.atlasMain.get(16)));
        bubbleGroup.addActor(rightPupils[0] = new Sprite(407, 366, resources.atlasMain.get(16)));

        bubbleGroup.addActor(leftPupils[1] = new Sprite(274, 366, resources.atlasMain.get(51)));
        bubbleGroup.addActor(rightPupils[1] = new Sprite(407, 366, resources.atlasMain.get(51)));

        bubbleGroup.addActor(leftPupils[2] = new Sprite(274, 366, resources.atlasMain.get(56)));
        bubbleGroup.addActor(rightPupils[2] = new Sprite(407, 366, resources.atlasMain.get(56)));

        bubbleGroup.addActor(leftPupils[3] = new Sprite(274, 366, resources.atlasMain.get(53)));
        bubbleGroup.addActor(rightPupils[3] = new Sprite(407, 366, resources.atlasMain.get(53)));

        bubbleGroup.addActor(leftPupils[4] = new Sprite(274, 366, resources.atlasMain.get(52)));
        bubbleGroup.addActor(rightPupils[4] = new Sprite(407, 366, resources.atlasMain.get(52)));

        bubbleGroup.addActor(leftPupils[5] = new Sprite(274, 366, resources.atlasMain.get(31)));
        bubbleGroup.addActor(rightPupils[5] = new Sprite(407, 366, resources.atlasMain.get(31)));

        bubbleGroup.addActor(leftPupils[6] = new Sprite(274, 366, resources.atlasMain.get(62)));
        bubbleGroup.addActor(rightPupils[6] = new Sprite(407, 366, resources.atlasMain.get(62)));

        bubbleGroup.addActor(leftPupils[7] = new Sprite(274, 366, resources.atlasSecond.get(7)));
        bubbleGroup.addActor(rightPupils[7] = new Sprite(407, 366, resources.atlasSecond.get(7)));

        bubbleGroup.addActor(leftPupils[8] = new Sprite(274, 366, resources.atlasSecond.get(9)));
        bubbleGroup.addActor(rightPupils[8] = new Sprite(407, 366, resources.atlasSecond.get(9)));

        bubbleGroup.addActor(leftPupils[9] = new Sprite(274, 366, resources.atlasSecond.get(8)));
        bubbleGroup.addActor(rightPupils[9] = new Sprite(407, 366, resources.atlasSecond.get(8)));

        bubbleGroup.addActor(leftPupils[10] = new Sprite(274, 366, resources.atlasSecond.get(12)));
        bubbleGroup.addActor(rightPupils[10] = new Sprite(407, 366, resources.atlasSecond.get(12)));


        // WHITE EYES

        bubbleGroup.addActor(new Sprite(274, 371, resources.atlasMain.get(13)));
        bubbleGroup.addActor(new Sprite(407, 371, resources.atlasMain.get(13)));


        Sprite bodyOverlay = new Sprite(250, 390, resources.atlasMain.get(15));
        bubbleGroup.addActor(bodyOverlay);
        utils.scaleActor(bodyOverlay, 2);

        // small thought bubbles, hidden at start
        bubbleGroup.addActor(communicate = new Sprite(256, 351, resources.atlasMain.get(11)));
        utils.scaleActor(communicate, 1.5f);
        communicate.setVisible(false);


        altCommunicate = new Sprite(253, 343, resources.atlasMain.get(61));
        bubbleGroup.addActor(altCommunicate);
        utils.scaleActor(altCommunicate, 1.5f);
        altCommunicate.setVisible(false);

        // speech bubble that will slide up and change into small bubbles (communicate)
        speechBubble = new Sprite(247, 410, resources.atlasMain.get(14));
        bubbleGroup.addActor(speechBubble);
        utils.scaleActor(speechBubble, 1.5f);
        speechBubble.setVisible(false);


        // home coordinates, for the pupils to move back to
        homeX = leftPupils[0].getX();
        homeY = leftPupils[0].getY();

        // The eyes start at home. moveTowards computes them from home on every call, not from
        // their last position.
        eyeX = homeX;
        eyeY = homeY;

        // right pupil home coordinates
        rightHomeX = rightPupils[0].getX();
        rightHomeY = rightPupils[0].getY();


        // bubbleWidth and bubbleHeight come from pupil 0's size, not from the body sprite.
        bubbleWidth = leftPupils[0].getWidth();
        bubbleHeight = leftPupils[0].getHeight();

        // pupils tethered
        orbitMotion = new OrbitMotion(bubbleGroup, leftPupils[0], rightPupils[0]);
    }

    /**
     * Method contains movement of the eyes when they are wandering or waiting to move.
     */
    private void wander() {

        // A roll of 0 makes the next frame pick again at once. A roll of 5 holds the eyes at home
        // for 5 seconds.
        if (wanderTimer < wanderDelay) {
            wanderTimer += Gdx.graphics.getDeltaTime();
        } else {
            wanderTimer = 0;
            wanderDelay = random.nextInt(6);

            if (wanderDelay == 5) {
                // stay put
                eyeX = homeX;
                eyeY = homeY;
            } else {

                // The random point only sets a direction. moveTowards places the eyes 10 px from
                // home toward it.
                int randomX = random.nextInt(MainActivity.screenWidth);
                int randomY = random.nextInt(MainActivity.screenHeight);
                moveTowards(homeX, homeY, randomX, randomY, 10);

            }
        }
    }

    /**
     * resets the eyes and hides the speech bubbles when status 11 starts
     */
    private void onInputEvent11() {
        if (statusTracker.isStatusOn(11)) {
            resetTarget();

            communicate.setVisible(false);
            speechBubble.setVisible(false);

        }
    }

    /**
     * method for playing the speech animation: the speech bubble slides in and turns into small bubbles
     */
    private void playSpeechAnimation() {

        // The bubble slides down 45 px in 0.3 s, then swaps to the small bubbles, and both are
        // hidden 0.7 s later, so the whole effect lasts about 1 s.
        if (statusTracker.isStatusOn(7)) {

            resetTarget();

            communicate.setVisible(false);
            speechBubble.setVisible(true);
            speechBubble.setPosition(247, 450);
            speechBubble.addAction(sequence(moveTo(247, 405, 0.3f), run(new Runnable() {
                @Override
                public void run() {
                    //large bubble off, small bubbles on
                    communicate.setVisible(true);
                    speechBubble.setVisible(false);
                }
            }), delay(0.7f), run(new Runnable() {
                @Override
                public void run() {
                    communicate.setVisible(false);
                    speechBubble.setVisible(false);
                }
            })));


        }

    }

    /**
     * method for blinking during idle
     */
    private void blink() {
        // The threshold is rerolled every frame to 5..14 seconds, so the gap between blinks varies
        // rather than being fixed.
        if (blinkTimer < random.nextInt(10) + 5) { // how often
            blinkTimer += Gdx.graphics.getDeltaTime();
        } else {
            blinkDue = true;
        }

        if (blinkDue) {
            // communicate is shown for about 0.2 s per blink.
            if (blinkActive && blinkDuration < 0.2) {
                communicate.setVisible(true);
                blinkDuration += Gdx.graphics.getDeltaTime();
            } else {
                // Once 0.2 s has passed, this falls through to the block below in the same frame,
                // which hides the sprite and restarts the timer.
                blinkActive = false;
                blinkDuration = 0;
            }

            if (!blinkActive) {
                communicate.setVisible(false);
                blinkActive = true;
                blinkDue = false;
                blinkTimer = 0;
            }


        }
    }

    /**
     * method moving the eyes towards a nearby bubble
     */
    private void seekNearestTarget() {


        // Scanning happens only when no target is held. Distances are measured from home, and the
        // last bubble within 190 px with scale over 0.5 wins. This assumes bubbles holds at least
        // 35 entries.
        if (bubbleTargetIndex == 0) {
            eyeX = homeX;
            eyeY = homeY;
            for (int i = 0; i < 35; i++) {
                if (distance(eyeX, eyeY, GameStage.bubbleSwarm.bubbles[i].posX, GameStage.bubbleSwarm.bubbles[i].posY) < 190) {
                    if (GameStage.bubbleSwarm.bubbles[i].scale > 0.5f) {
                        bubbleTargetIndex = i;
                    }
                }
            }
        }

        // The index never goes below zero, so this block always runs. When nothing was in range,
        // bubble 0 is used.
        if (bubbleTargetIndex > -1) {
            float targetX = GameStage.bubbleSwarm.bubbles[bubbleTargetIndex].posX;
            float targetY = GameStage.bubbleSwarm.bubbles[bubbleTargetIndex].posY;

            moveTowards(homeX, homeY, targetX, targetY, 10);

            // Release uses 150 px against the current eye position, tighter than the 190 px used
            // to pick. A target 150 to 190 px away is therefore chosen and then dropped, and the
            // scan repeats next frame.
            if (distance(eyeX, eyeY, targetX, targetY) > 150) {

                bubbleTargetIndex = 0;
            }

        }


    }

    /**
     * method to get distance between 2 points
     */
    public static float distance(float x1, float y1, float x2, float y2) {
        // Euclidean distance. For (0,0) and (3,4) it returns 5.
        return (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    /**
     * resets the eyes and hides the speech bubbles when status 10 starts
     */
    private void onInputEvent10() {
        if (statusTracker.isStatusOn(10)) {
            resetTarget();

            communicate.setVisible(false);
            speechBubble.setVisible(false);
        }
    }

    /**
     * method for moving the pupils towards each other (event 15)
     */
    private void spreadBubbles() {
        if (statusTracker.isStatusOn(15)) {
            resetTarget();

            // Moves the pupils 22 px right and 19 px left over 0.5 s. update skips its own
            // positioning during status 14 and 15, so these actions are not overwritten.
            leftPupils[settings.pupil].addAction(moveBy(22, 0, 0.5f));
            rightPupils[settings.pupil].addAction(moveBy(-19, 0, 0.5f));
        }
    }

    /**
     * method moving the eyes towards a nearby particle of the particle field
     */
    private void seekNearestLeafTarget() {


        // Same scheme as seekNearestTarget but with no scale filter, over 15 particles read
        // through their x and y fields.
        if (leafTargetIndex == 0) {
            eyeX = homeX;
            eyeY = homeY;
            for (int i = 0; i < 15; i++) {
                if (distance(eyeX, eyeY, GameStage.particleField.particles[i].x, GameStage.particleField.particles[i].y) < 190) {

                    leafTargetIndex = i;


                }

            }
        }

        if (leafTargetIndex > -1) {
            float targetX = GameStage.particleField.particles[leafTargetIndex].x;
            float targetY = GameStage.particleField.particles[leafTargetIndex].y;

            moveTowards(homeX, homeY, targetX, targetY, 10);

            if (distance(eyeX, eyeY, targetX, targetY) > 150) {

                leafTargetIndex = 0;
            }


        }


    }

    /**
     * method moving the eyes towards a nearby particle
     */
    private void seekNearestPoint() {

        // Loops up to particleSystem.particleCount and requires a scale over 0.75.
        if (particleTargetIndex == 0) {
            eyeX = homeX;
            eyeY = homeY;
            for (int i = 0; i < GameStage.particleSystem.particleCount; i++) {
                if (distance(eyeX, eyeY, GameStage.particleSystem.particles[i].posX, GameStage.particleSystem.particles[i].posY) < 190) {
                    if (GameStage.particleSystem.particles[i].scale > 0.75f) {
                        particleTargetIndex = i;
                    }
                }
            }
        }

        if (particleTargetIndex > -1) {
            float targetX = GameStage.particleSystem.particles[particleTargetIndex].posX;
            float targetY = GameStage.particleSystem.particles[particleTargetIndex].posY;

            moveTowards(homeX, homeY, targetX, targetY, 10);

            if (distance(eyeX, eyeY, targetX, targetY) > 150) {

                particleTargetIndex = 0;
            }

        }


    }

    /**
     * method for moving the pupils towards each other (event 14)
     */
    private void spreadBubblesOnEvent14() {
        if (statusTracker.isStatusOn(14)) {
            resetTarget();

            leftPupils[settings.pupil].addAction(moveBy(22, 0, 0.5f));
            rightPupils[settings.pupil].addAction(moveBy(-19, 0, 0.5f));
        }
    }

    /**
     * method for showing big bubble on event 3
     */
    private void showSpeechOnEvent3() {
        // Slides down 45 px over 1 s and leaves the small bubbles showing. Nothing in this method
        // hides them again.
        if (statusTracker.isStatusOn(3)) {

            speechBubble.setVisible(true);
            speechBubble.setPosition(247, 450);
            speechBubble.addAction(sequence(moveTo(speechBubble.getX(), 405, 1.0f), run(new Runnable() {
                @Override
                public void run() {
                    //large bubble off, small bubbles on
                    communicate.setVisible(true);
                    communicate.setVisible(true);
                    speechBubble.setVisible(false);
                }

            })));
        }
    }

    /**
     * resets the eyes and hides the speech bubbles when status 6 starts
     */
    private void onInputEvent6() {
        if (statusTracker.isStatusOn(6)) {
            resetTarget();

            communicate.setVisible(false);
            speechBubble.setVisible(false);
        }
    }

    /**
     * resets the eyes and hides the speech bubbles when status 12 starts
     */
    private void onInputEvent12() {
        if (statusTracker.isStatusOn(12)) {
            resetTarget();

            communicate.setVisible(false);
            speechBubble.setVisible(false);
        }
    }

    /**
     * resets the eyes and hides the speech bubbles when status 2 starts
     */
    private void onInputEvent2() {
        if (statusTracker.isStatusOn(2)) {
            resetTarget();

            communicate.setVisible(false);
            speechBubble.setVisible(false);
        }
    }

    /**
     * method that makes the eyes follow the player
     */
    private void followPlayer() {
        // The bubbles are hidden when status 8 is reported on. The eyes then track a point 80 px
        // above floatingBubbleY for as long as the status stays 8.
        if (statusTracker.isStatusOn(8)) {
            speechBubble.setVisible(false);
            communicate.setVisible(false);
        }

        if (statusTracker.getStatus() == 8) {
            moveTowards(homeX, homeY, GameResources.getInstance().floatingBubbleX, GameResources.getInstance().floatingBubbleY + 80, 10);
        }
    }

    /**
     * resets the eyes and hides the speech bubbles when status 5 starts
     */
    private void onInputEvent5() {
        if (statusTracker.isStatusOn(5)) {
            resetTarget();

            communicate.setVisible(false);
            speechBubble.setVisible(false);
        }
    }

    /**
     * method sliding the speech bubble in during status 1 and out when it ends
     */
    private void handleMoveAndRelease() {
        // While status is 1, each frame keeps the eyes at home and the speech bubble visible. The
        // 2 s slide from 450 to 405 starts only when isStatusOn(1) holds.
        if (statusTracker.getStatus() == 1) {

            resetTarget();

            communicate.setVisible(false);
            speechBubble.setVisible(true);

            if (statusTracker.isStatusOn(1)) {
                speechBubble.setPosition(247, 450);
                speechBubble.addAction(moveTo(247, 405, 2.0f));
            }
        }

        // On leaving status 1, the bubble slides back up to 450 in 0.5 s and is hidden when it
        // arrives.
        if (statusTracker.isStatusEndedAt(1)) {
            speechBubble.addAction(sequence(moveTo(247, 450, 0.5f), run(new Runnable() {
                @Override
                public void run() {
                    speechBubble.setVisible(false);
                }

            })));
        }
    }

    /**
     * resets the eyes and hides the speech bubbles when status 9 starts
     */
    private void onInputEvent9() {
        if (statusTracker.isStatusOn(9)) {
            resetTarget();

            communicate.setVisible(false);
            speechBubble.setVisible(false);

        }
    }

    /**
     * keeps the pupils tethered to the orbit motion while status 13 is active
     */
    private void updateHandPositions() {

        if (statusTracker.isStatusOn(13)) {
            resetTarget();

            communicate.setVisible(false);
            speechBubble.setVisible(false);

        }

        // In status 13, orbitMotion drives the pupils. update skips its own positioning for 13, so
        // these positions stand.
        if (statusTracker.getStatus() == 13) {
            orbitMotion.orbit(0.6f, 300);
            leftHandX = orbitMotion.groupA.getX();
            leftHandY = orbitMotion.groupA.getY();
            rightHandX = orbitMotion.groupB.getX();
            rightHandY = orbitMotion.groupB.getY();

            // set pupils to the new tethered positions
            leftPupils[settings.pupil].setPosition(leftHandX, leftHandY);
            rightPupils[settings.pupil].setPosition(rightHandX, rightHandY);
        }
    }

    /**
     * method showing the thought bubbles with timings that depend on the selected song
     */
    private void playStageAnimations() {

        // Status 31 schedules per-song timings for the thought bubbles, and songs outside 1..6
        // show nothing. The actor that runs a sequence only provides its timing: for songs 1..3
        // speechBubble runs it while communicate or altCommunicate is toggled.
        if (statusTracker.isStatusOn(31)) {

            resetTarget();

            communicate.setVisible(false);
            speechBubble.setVisible(false);


            if (settings.song == 1) {

                speechBubble.addAction(sequence(delay(3.0f), run(new Runnable() {
                    @Override
                    public void run() {
                        communicate.setVisible(true);
                    }

                }), delay(1.0f), run(new Runnable() {
                    @Override
                    public void run() {
                        communicate.setVisible(false);
                    }

                })));
            }
            if (settings.song == 2) {
                speechBubble.addAction(sequence(delay(0.5f), run(new Runnable() {
                    @Override
                    public void run() {
                        altCommunicate.setVisible(true);
                    }

                }), delay(2.0f), run(new Runnable() {
                    @Override
                    public void run() {
                        altCommunicate.setVisible(false);
                    }

                })));
            }
            if (settings.song == 3) {
                speechBubble.addAction(sequence(delay(1.0f), run(new Runnable() {
                    @Override
                    public void run() {
                        communicate.setVisible(true);
                    }

                }), delay(0.7f), run(new Runnable() {
                    @Override
                    public void run() {
                        communicate.setVisible(false);
                    }

                })));
                // Both sequences start together, so for song 3 the bubbles show at 1.0 to 1.7 s
                // and again at 4.2 to 4.8 s.
                speechBubble.addAction(sequence(delay(4.2f), run(new Runnable() {
                    @Override
                    public void run() {
                        communicate.setVisible(true);
                    }

                }), delay(0.6f), run(new Runnable() {
                    @Override
                    public void run() {
                        communicate.setVisible(false);

                    }
                })));
            }


            if (settings.song == 4) {
                altCommunicate.addAction(sequence(delay(0.9f), run(new Runnable() {
                    @Override
                    public void run() {
                        altCommunicate.setVisible(true);
                    }

                }), delay(1.5f), run(new Runnable() {
                    @Override
                    public void run() {
                        altCommunicate.setVisible(false);
                    }

                })));
            }

            if (settings.song == 5) {
                altCommunicate.addAction(sequence(delay(2.0f), run(new Runnable() {
                    @Override
                    public void run() {
                        altCommunicate.setVisible(true);
                    }

                }), delay(0.75f), run(new Runnable() {
                    @Override
                    public void run() {
                        altCommunicate.setVisible(false);

                    }
                })));
            }
            if (settings.song == 6) {
                altCommunicate.addAction(sequence(delay(0.7f), run(new Runnable() {
                    @Override
                    public void run() {
                        altCommunicate.setVisible(true);
                    }

                }), delay(0.8f), run(new Runnable() {
                    @Override
                    public void run() {
                        altCommunicate.setVisible(false);

                    }
                })));
            }


        }
    }

    /**
     * method for showing speech animations
     */
    private void showSpeechTemporarily() {
        // Status 4 slides the speech bubble to y 450. It is hidden as soon as the status ends,
        // even mid-slide.
        if (statusTracker.isStatusOn(4)) {
            resetTarget();

            communicate.setVisible(false);
            speechBubble.setVisible(true);

            speechBubble.addAction(moveTo(247, 450, 0.5f));
        }

        if (statusTracker.isStatusEndedAt(4)) {
            speechBubble.setVisible(false);
        }
    }

    /**
     * method for resetting the eyes to their home position
     */
    private void resetTarget() {
        // Only sets the target point. The pupils move there when update calls setPosition at the
        // end of the frame, except during statuses 13 to 15.
        eyeX = homeX;
        eyeY = homeY;
    }

    /**
     * moves the eyes towards (x,y) at specific speed
     */

    public void moveTowards(float currentX, float currentY, float targetX, float targetY, int speed) {

        // Calculate direction vector from the pupil to targetX, targetY
        float dirX = targetX - offsetX - (currentX - 123.0f);
        // The pupil reference point is (currentX - 123, currentY - 57), and the offsets from
        // updateOffsets are subtracted from the target. With home (274, 366) and zero offsets, a
        // target at (151, 409) gives the direction (0, 100).
        float dirY = targetY - offsetY - (currentY - 57.0f);

        // Normalize the direction vector
        float length = (float) Math.sqrt(dirX * dirX + dirY * dirY);

        // Scale the normalized direction vector by speed
        dirX *= speed / length;
        // Scaling by speed / length makes the step exactly speed px long, whatever the target's
        // distance: (0, 100) becomes (0, 10).
        dirY *= speed / length;


        // Update the position based on the new direction vector
        eyeX = dirX + currentX;
        // The step is added to the given start, not to the previous eye position, so with home as
        // the start the eyes never sit more than speed px from home. The example ends at (274,
        // 376).
        eyeY = dirY + currentY;
    }

    /**
     * method showing only the selected pupils and hiding the speech bubbles
     */
    public void resetBubbles() {
        // Hides all 11 pairs and then shows only settings.pupil, so exactly one look is visible
        // after this call.
        for (int i = 0; i < 11; i++) {
            leftPupils[i].setVisible(false);
            rightPupils[i].setVisible(false);
        }
        leftPupils[settings.pupil].setVisible(true);
        rightPupils[settings.pupil].setVisible(true);
        communicate.setVisible(false);
        speechBubble.setVisible(false);
    }

    /**
     * These offsets are subtracted from every target in moveTowards. In a portrait view
     * they are zero; in a landscape view they are (160, -160).
     */
    public void updateOffsets() {
        if (!resources.landscape) {
            offsetX = 0;
            offsetY = 0;
        }
        if (resources.landscape) {
            offsetX = 160;
            offsetY = -160;

        }
    }

    /**
     * method to update the various actions of the eyes:
     * following the pointer, seeking particles, random wandering, blinking and status animations
     */
    public void update(float gX, float gY) {

        currentMode = MainActivity.inputMode;

        // Counts down only while positive, so it ends just below zero. Idle seeking waits until
        // then.
        if (moveCooldown > 0) {
            moveCooldown -= Gdx.graphics.getDeltaTime();
        }
        // follow the pointer only in move mode
        if (currentMode.equals("move")) {
            // Pointer tracking runs only in status 0 or 14, and it re-arms the 2 s cooldown on
            // every frame it runs. Idle seeking therefore resumes about 2 s after the last tracked
            // frame.
            if (statusTracker.getStatus() == 0 || statusTracker.getStatus() == 14) {
                moveCooldown = 2;
                moveTowards(homeX, homeY, gX, gY, 10);
            }
        }

        // bubble does different animations depending on game mode
        if (!currentMode.equals("move")) {
            if (moveCooldown < 0 && statusTracker.getStatus() == 0) {
                // The particle mode selects the idle behaviour. The four leaf modes are the same
                // ones ParticleField animates.
                if (settings.floatingParticles == resources.bubbleParticles) {
                    seekNearestTarget();
                } else if (settings.floatingParticles == resources.snowParticles) {
                    seekNearestPoint();
                } else if (settings.floatingParticles == resources.autumnLeafParticles || settings.floatingParticles == resources.petalParticles || settings.floatingParticles == resources.goldenLeafParticles || settings.floatingParticles == resources.greenLeafParticles) {
                    seekNearestLeafTarget();
                } else {
                    // wander around the screen
                    wander();
                }
            }
        }

        if (statusTracker.getStatus() == 0 || statusTracker.getStatus() == 14) {
            blink();
        }

        // do actions depending on events
        onInputEvent10();
        onInputEvent11();
        onInputEvent12();
        updateHandPositions();
        spreadBubblesOnEvent14();
        spreadBubbles();
        handleMoveAndRelease();


        showSpeechOnEvent3();
        showSpeechTemporarily();
        playStageAnimations();
        followPlayer();
        onInputEvent2();
        onInputEvent6();
        playSpeechAnimation();

        onInputEvent9();
        onInputEvent5();


        // During statuses 13, 14 and 15, orbitMotion or the moveBy actions place the pupils.
        // Otherwise the right pupil keeps the 133 px gap set in the constructor.
        if (statusTracker.getStatus() != 13 && statusTracker.getStatus() != 14 && statusTracker.getStatus() != 15) {
            leftPupils[settings.pupil].setPosition(eyeX, eyeY);
            rightPupils[settings.pupil].setPosition(eyeX + 133, eyeY);
        }
    }

}
