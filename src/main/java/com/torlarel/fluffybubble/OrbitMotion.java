/*
 * Moves two scene2d groups, placed at two sprites' positions under a shared parent, along curved
 * paths on each orbit call. Group B starts at 90 degrees and uses the negated angle, so it turns
 * the opposite way to group A.
 */
package com.torlarel.fluffybubble;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;

public class OrbitMotion {
    public Group groupA;
    public Group groupB;

    private float posAX;
    private float posAY;
    private float posBX;
    private float posBY;

    private float angleA;
    private float angleB;

    public OrbitMotion(Group master, Sprite centreA, Sprite centreB) {
        angleB = 90;

        groupA = new Group();
        groupA.setPosition(centreA.getX(), centreA.getY());
        master.addActor(groupA);

        groupB = new Group();
        groupB.setPosition(centreB.getX(), centreB.getY());
        master.addActor(groupB);

        posAX = centreA.getX();
        posAY = centreA.getY();

        posBX = centreB.getX();
        posBY = centreB.getY();
    }

    public void orbit(float radius, float speed) {
        angleA += Gdx.graphics.getDeltaTime() * speed;

        if (angleA > 359) {
            angleA = 0;
        }

        // Adds a step of length radius along the current heading, so radius is a distance per
        // call; at angle 0 the step is radius pixels to the right.
        posAX += (float) Math.cos(Math.toRadians(angleA)) * radius;
        posAY += (float) Math.sin(Math.toRadians(angleA)) * radius;

        groupA.setPosition(posAX, posAY);


        angleB += Gdx.graphics.getDeltaTime() * speed;

        if (angleB > 359) {
            angleB = 0;
        }

        // With angleB at 90 the negated angle gives cos 0 and sin -1, so B's first step points
        // straight down.
        posBX += (float) Math.cos(Math.toRadians(-angleB)) * radius;
        posBY += (float) Math.sin(Math.toRadians(-angleB)) * radius;

        groupB.setPosition(posBX, posBY);
    }

}
