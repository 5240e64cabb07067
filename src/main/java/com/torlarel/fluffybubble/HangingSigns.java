/*
 * Keeps five swaying signs that, while the tracker status is 1, rise, grow and fade, and respawn
 * one at a time near (350 to 380, 500) once they pass the top of the view; at any other status
 * they are not respawned and keep fading.
 */
package com.torlarel.fluffybubble;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class HangingSigns {

	private StatusTracker stats = StatusTracker.getInstance();
	private AppUtils random = AppUtils.getInstance();
	private Sprite[] sprites = new Sprite[5];


	public HangingSigns(Group layer) {
		for (int i = 0; i < 5; i++) {
			sprites[i] = new Sprite(400, 810, GameResources.getInstance().atlasMain.get(3));
			layer.addActor(sprites[i]);
			sprites[i].setOrigin(sprites[i].getWidth() / 2, sprites[i].getHeight() / 2);
			sprites[i].addAction(Actions.repeat(-1, Actions.sequence(Actions.rotateTo(5, random.randomFloat(0.8F, 1.2f)),
					Actions.rotateTo(-5, random.randomFloat(0.8F, 1.2f)))));
		}
	}


	public void update() {

		for (int i = 0; i < 5; i++) {
			if (sprites[i].getY() > MainActivity.viewHeight && stats.getStatus() == 1) {

				// Only respawn once every sign has risen clear of the spawn point.
				boolean flag = true;
				for (int s = 0; s < 5; s++) {
					// A sign respawns only when all five stand at or above their height plus 515;
					// the respawned sign then sits at 500, so at most one respawns per frame.
					float r = sprites[s].getHeight() + 500 + 15;
					if (sprites[s].getY() < r) flag = false;
				}
				if (flag) {
					sprites[i].setPosition(random.randomInt(0, 30) + 350, 500);
					sprites[i].setScale(0.5F);
					sprites[i].setColor(1, 1, 1, 1);
				}
			}

			if (sprites[i].getY() < MainActivity.viewHeight) {
				// At 20 units, 0.05 scale and 0.1 alpha a second, a sign reset to scale 0.5 and
				// alpha 1 has faded out ten seconds and 200 units later, at scale 1.
				sprites[i].setPosition(sprites[i].getX(), sprites[i].getY() + Gdx.graphics.getDeltaTime() * 20.0F);
				sprites[i].setScale(sprites[i].getScaleX() + Gdx.graphics.getDeltaTime() * 0.05f);
				sprites[i].setColor(1, 1, 1, sprites[i].getColor().a - Gdx.graphics.getDeltaTime() * 0.1f);
			}

			if (stats.getStatus() != 1 && sprites[i].getColor().a >= 0.0f) {
				sprites[i].setColor(1, 1, 1, sprites[i].getColor().a - Gdx.graphics.getDeltaTime() * 0.1f);
			}
		}
	}
}
