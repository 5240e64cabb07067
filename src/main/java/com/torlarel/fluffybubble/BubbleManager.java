/*
 * Drives the tappable floating bubble. The constructor builds each bubble with a looping pulse and
 * a hidden glow sprite on the front layer. moveBubbles drifts bubbles up and right each frame, and
 * a bubble that leaves the screen or is tapped goes back below it through resetBubble. Movement
 * and taps act only while settings.prop equals assets.floatingBubbleProp, and updateVisibility
 * uses the same test.
 */
package com.torlarel.fluffybubble;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class BubbleManager {
	private GameResources assets = GameResources.getInstance();
	private AppUtils random = AppUtils.getInstance();
	/**
	 * Holds one bubble; every loop runs over its length, so resizing it changes the bubble count.
	 */
	private Bubble [] bubbles = new Bubble [1];
	private WallpaperSettings settings = WallpaperSettings.getInstance();
	
	class Bubble {
		BannerButton sprite;
		Sprite glow;
		float speedX;
		float speedY;
	}
	
	public void resetBubble(final Bubble bubble) {
    	// Restarts the bubble 300 units below offsetY, at an x from randomInt(-50, 150) shifted by
    	// offsetX, with fresh speeds drawn from the same ranges the constructor uses.
    	bubble.sprite.setPosition(random.randomInt(-50, 150) + MainActivity.offsetX, MainActivity.offsetY-300);
        bubble.speedX = random.randomFloat(1.0f, 1.2f);
        bubble.speedY = random.randomFloat(1.0f, 3.0f);
    }
	
	public void updateVisibility() {
		for (int i=0; i<bubbles.length; i++)
        {
        	bubbles[i].sprite.setVisible(settings.prop == assets.floatingBubbleProp);
        }
	}
	
	public void moveBubbles() {
		if (settings.prop == assets.floatingBubbleProp) {
			for (int i=0; i<bubbles.length; i++) {
				// Speed is per second times 20, so speedY 2.0 in a 1/60 s frame moves about 0.67
				// units.
				bubbles[i].sprite.setPosition(bubbles[i].sprite.getX() + Gdx.graphics.getDeltaTime()*20*bubbles[i].speedX, bubbles[i].sprite.getY() + Gdx.graphics.getDeltaTime()*20*bubbles[i].speedY);
				// These shared fields are overwritten for each bubble, so they end up holding the
				// last bubble's position.
				assets.floatingBubbleX = (bubbles[i].sprite.getX());
				assets.floatingBubbleY = (bubbles[i].sprite.getY());
	        	
				if (bubbles[i].sprite.getX() > MainActivity.screenWidth + MainActivity.offsetX || bubbles[i].sprite.getY() > MainActivity.screenHeight + MainActivity.offsetY) {
					resetBubble(bubbles[i]);
	        	}
			}
		}	
	}
	
	public BubbleManager() {
		for (int i=0; i<bubbles.length; i++)
		{
			bubbles[i] = new Bubble();
	
			final Bubble bubble = bubbles[i];
			bubble.sprite = new BannerButton(random.randomInt(-50, 150), random.randomInt(100, 500), assets.atlasSecond.get(0)) {
				
				@Override
				public void onTap() {
					if (settings.prop == assets.floatingBubbleProp) {
						SoundManager.getInstance().playWithRate(2, random.randomInt(1, 2));
						
						// Centers the glow on the bubble and shows it at scale 3 and full alpha.
						// It then grows to 3.5 while fading to zero over 0.3 s, running alongside
						// the reset.
						bubble.glow.setPosition(bubble.sprite.getX() + bubble.sprite.getWidth()/2f - bubble.glow.getWidth()/2f, 
								bubble.sprite.getY() + bubble.sprite.getHeight()/2f - bubble.glow.getHeight()/2f);
		    			bubble.glow.setScale(3);
		    			bubble.glow.setColor(1, 1, 1, 1);
						
		    			bubble.glow.addAction(Actions.scaleTo(3.5f, 3.5f, .3f));
		    			bubble.glow.addAction(Actions.alpha(0, .3f));
		    			
		    			resetBubble(bubble);
					}
				}
			};
			assets.layerFront.addActor(bubble.sprite);
			
			bubble.sprite.setOrigin(bubble.sprite.getWidth() / 2, bubble.sprite.getHeight() / 2); 
			bubble.sprite.addAction(Actions.repeat(-1, Actions.sequence(Actions.scaleTo(1.2f, 1.2f,random.randomFloat(1.0f, 2.0f)), Actions.scaleTo(1.0f, 1.0f, random.randomFloat(1.0f, 2.0f)))));
	        
			bubble.speedX = random.randomFloat(1.0f, 1.2f);
			bubble.speedY = random.randomFloat(1.0f, 3.0f);
			
			//add glow sprites
			assets.layerFront.addActor(bubble.glow = (new Sprite(0, 0, assets.atlasMain.get(48))));
			bubble.glow.setColor(1,1,1,0);
			bubble.glow.setOrigin(bubble.glow.getWidth() / 2, bubble.glow.getHeight() / 2);
		}
	}
}
