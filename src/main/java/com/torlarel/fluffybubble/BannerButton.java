/*
 * Makes a Sprite tappable: each constructor registers one scene2d ClickListener whose clicked
 * callback calls onTap, which does nothing unless a subclass overrides it.
 */
package com.torlarel.fluffybubble;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * A Sprite that calls onTap when the stage reports a tap on it. Hidden buttons get no taps.
 */
public class BannerButton extends Sprite {

    public BannerButton(float x, float y, TextureRegion region) {
        super(x, y, region);
        listen();
    }

    /**
     * The flag is taken for the banner's form; the button behaves the same either way.
     */
    public BannerButton(float x, float y, TextureRegion region, boolean banner) {
        // Delegating to the three-argument constructor adds the listener exactly once.
        this(x, y, region);
    }

    public BannerButton(float x, float y, float width, float height, TextureRegion region) {
        super(x, y, width, height, region);
        listen();
    }

    /**
     * ClickListener calls clicked only when a touch goes down and comes back up over this actor,
     * so a drag that ends off the button is not a tap.
     */
    private void listen() {
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onTap();
            }
        });
    }

    public void onTap() {
    }
}
