/*
 * Draws one TextureRegion as a scene2d actor, stretched to the actor's bounds and transformed by
 * its origin, scale and rotation. The region can be swapped at any time without changing the
 * bounds.
 */
package com.torlarel.fluffybubble;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Scene2d actor that draws one texture region with its colour, scale, origin and rotation.
 */
public class Sprite extends Actor {

    private TextureRegion region;

    /**
     * Takes the region's own size.
     */
    public Sprite(float x, float y, TextureRegion region) {
        // A 64 x 32 region therefore starts as a 64 x 32 unit actor.
        this(x, y, region.getRegionWidth(), region.getRegionHeight(), region);
    }

    public Sprite(float x, float y, float width, float height, TextureRegion region) {
        this.region = region;
        setBounds(x, y, width, height);
    }

    /**
     * Swaps the image only; size and position stay.
     */
    public void setRegion(TextureRegion region) {
        this.region = region;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        // Multiplying by parentAlpha lets a Group's fade reach this sprite, and the tint colour
        // multiplies the region's pixels.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(),
                getScaleX(), getScaleY(), getRotation());
    }
}
