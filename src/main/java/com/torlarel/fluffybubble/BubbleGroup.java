/*
 * Drives five bubble sprites that rise, grow and fade while swaying between 5 and -5 degrees
 * forever. update() moves them by frame time. Only while StatusTracker is in status 3 does it
 * respawn a bubble that has left the top of the screen, and only once every bubble has climbed
 * clear of the spawn height.
 */
package com.torlarel.fluffybubble;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;

public class BubbleGroup {
    private StatusTracker status;
    private AppUtils utils;
    private Sprite[] bubble;


    public BubbleGroup(Group layer) {

        status = StatusTracker.getInstance();
        utils = AppUtils.getInstance();

        // Initialize
        bubble = new Sprite[5];
        for (int i = 0; i < 5; i++) {
            // All five start at (400, 810) with the same atlas region. The centred origin makes
            // rotation and scale pivot on the middle.
            bubble[i] = new Sprite(400, 810, GameResources.getInstance().atlasMain.get(4));
            layer.addActor(bubble[i]);
            bubble[i].setOrigin(bubble[i].getWidth() / 2, bubble[i].getHeight() / 2);
        }

        for (int i = 0; i < 5; i++) {
            // Each half swing gets its own random duration of 0.8 to 1.2 seconds, so the bubbles
            // drift out of phase.
            bubble[i].addAction(Actions.repeat(RepeatAction.FOREVER,
                    Actions.sequence(Actions.rotateTo(5f, utils.randomFloat(.8f, 1.2f)),
                            Actions.rotateTo(-5f, utils.randomFloat(.8f, 1.2f)))));
        }
    }

    public void update() {
        for(int i = 0; i < 5; i++) {
            if (bubble[i].getY() > MainActivity.screenHeight && status.getStatus() == 3) {
                boolean allBubblesUp = true;
                for (int j = 0; j < 5; j++)
                    if (bubble[j].getY() < 500 + bubble[j].getHeight() + 15) {
                        allBubblesUp = false;
                    }
                if (allBubblesUp) {
                    // Restarts the bubble at x 350 to 380 and y 500, at half scale and fully
                    // opaque.
                    bubble[i].setPosition(350 + utils.randomInt(0, 30), 500);
                    bubble[i].setScale(.5f);
                    bubble[i].setColor(1, 1, 1, 1);
                }
            }
            if (bubble[i].getY() < MainActivity.screenHeight) {
                // Per second below the top of the screen, a bubble rises 20 units, grows 0.05 in
                // scale and loses 0.1 alpha. A fresh bubble at alpha 1 therefore fades out over
                // about 10 seconds and 200 units.
                bubble[i].setPosition(bubble[i].getX(), bubble[i].getY() + Gdx.graphics.getDeltaTime() * 20);
                bubble[i].setScale(bubble[i].getScaleX() + Gdx.graphics.getDeltaTime() * .05f);
                bubble[i].setColor(1, 1, 1, bubble[i].getColor().a - Gdx.graphics.getDeltaTime() * .1f);
            }
            // Outside status 3 this second fade adds to the one above, so an on-screen bubble
            // loses 0.2 alpha per second.
            if (status.getStatus() != 3 && bubble[i].getColor().a >= 0) {
                bubble[i].setColor(1, 1, 1, bubble[i].getColor().a - Gdx.graphics.getDeltaTime() * .1f);
            }
        }
    }
}
