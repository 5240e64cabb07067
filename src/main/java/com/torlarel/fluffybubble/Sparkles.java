/*
 * Twinkles a fixed set of sparkle sprites on the back layer. The constructor places one per
 * baseX/baseY pair with a starting alpha, speed and fade direction. updateAll steps each alpha
 * while settings.christmasLights is on, and updateVisibility shows or hides the sprites by the
 * same setting.
 */
package com.torlarel.fluffybubble;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Sparkles {
	
	public class Sparkle {
		float x;
		float y;
		float alpha;
		float speed;
		private Sprite image;
		boolean fadingIn;
	}
	private AppUtils random = AppUtils.getInstance();
	static int count = 16;
	/**
	 * Static, so a second Sparkles instance replaces the entries the first one filled.
	 */
	public static Sparkle [] sparkles = new Sparkle [count];
	private WallpaperSettings settings = WallpaperSettings.getInstance();
	private GameResources assets = GameResources.getInstance();
	
	/**
	 * Paired by index with baseY; both need at least count entries.
	 */
	private int baseX [] = {63, 134, 150, 89, 211, 258, 372, 485, 581, 647, 627, 739, 650, 709, 305, 400};
	private int baseY [] = {335, 378, 470, 577, 670, 742, 744, 704, 743, 679, 573, 518, 446, 346, 560, 637};
	
	public Sparkles() {
		TextureRegion region = assets.atlasThird.get(26);
		for (int i=0; i<count; i++) {
			sparkles[i] = new Sparkle();
			
			sparkles[i].x = baseX[i];
			sparkles[i].y = baseY[i];
			sparkles[i].speed = random.randomFloat(0, 1);
			
			if (random.randomInt(0, 1) == 0) sparkles[i].fadingIn = true;
			if (random.randomInt(0, 1) == 1) sparkles[i].fadingIn = false;
			
			sparkles[i].alpha = random.randomFloat(0, 1);
			// The image is drawn 75 units left of and below its base point.
			sparkles[i].image = new Sprite(sparkles[i].x - 75, sparkles[i].y - 75, region);
			assets.layerBack.addActor(sparkles[i].image);
			random.scaleActor(sparkles[i].image, 1.5f);
		}
	}

	private void updateSparkle(Sparkle sparkle) {
	    if (sparkle.fadingIn) sparkle.alpha += Gdx.graphics.getDeltaTime() * sparkle.speed;
	    if (!sparkle.fadingIn) sparkle.alpha -= Gdx.graphics.getDeltaTime() * sparkle.speed;

	    // At either bound the alpha is clamped, the direction flips and a new speed is drawn with
	    // randomFloat(0.1f, 1). For example, alpha 0.95 at speed 0.5 in a 0.2 s frame reaches
	    // 1.05, so it is set to 1 and starts fading out.
	    if (sparkle.alpha > 1) {
	        sparkle.fadingIn = false;
	        sparkle.alpha = 1;
	        sparkle.speed = random.randomFloat(0.1f, 1);
	    }
	    if (sparkle.alpha < 0) {
	        sparkle.fadingIn = true;
	        sparkle.alpha = 0;
	        sparkle.speed = random.randomFloat(0.1f, 1);
	    }
	    
	    sparkle.image.setColor(1,1,1,sparkle.alpha);
	}
	
	public void updateVisibility() {
		for (int i=0; i<count; i++) {
			if (sparkles[i] != null) {
				sparkles[i].image.setVisible(settings.christmasLights);
			}
		}
	}
	
	public void updateAll() {
		if (settings.christmasLights) {
			for (int i=0; i<count; i++) {
				updateSparkle(sparkles[i]);
			}
		}
	}
}
