/*
 * Builds one sprite for each hat, glasses, scarf, ground and prop choice at fixed positions, then
 * refresh shows only the ones the settings pick. Each settings value is an index into its own
 * array, with -1 meaning none, so the list values in GameResources must stay within the array
 * sizes: hats 0 to 9, glasses 0 to 8, scarves 0 to 2, ground 0. Refresh reads the settings on
 * every call, so it has to run again after any of them changes.
 */
package com.torlarel.fluffybubble;

import com.badlogic.gdx.scenes.scene2d.Group;

public class ItemDisplay {

	private WallpaperSettings settings = WallpaperSettings.getInstance();
	private GameResources resources = GameResources.getInstance();
	private AppUtils random = AppUtils.getInstance();
	/**
	 * Hat sprites, indexed by settings.hat; for example, royalHat 6 shows slot 6, the third-atlas
	 * region at (296, 492).
	 */
	private Sprite[] itemSlotsA = new Sprite[10];
	/**
	 * Glasses sprites, indexed by settings.glasses.
	 */
	private Sprite[] itemSlotsB = new Sprite[9];
	/**
	 * Scarf sprites, indexed by settings.scarf.
	 */
	private Sprite[] itemSlotsC = new Sprite[3];
	/**
	 * Prop sprites, indexed by settings.prop; beachProp and valentineProp both map to slot 0,
	 * royalProp to slot 2.
	 */
	public Sprite[] footerSprites = new Sprite[4];
	public Sprite[] backdrop = new Sprite[1];


	public ItemDisplay(Group itemLayer, Group slotLayer, Group sideLayer, Group footerLayer) {
		itemSlotsA[0] = new Sprite(154, 391, resources.atlasMain.get(19));
		itemLayer.addActor(itemSlotsA[0]);
		random.scaleActor(itemSlotsA[0], 1.5F);
		itemSlotsA[1] = new Sprite(272, 495, resources.atlasMain.get(18));
		itemLayer.addActor(itemSlotsA[1]);
		random.scaleActor(itemSlotsA[1], 1.5F);
		itemSlotsA[2] = new Sprite(154, 391, resources.atlasMain.get(20));
		itemLayer.addActor(itemSlotsA[2]);
		random.scaleActor(itemSlotsA[2], 1.5F);
		itemSlotsA[3] = new Sprite(159, 416, resources.atlasSecond.get(11));
		itemLayer.addActor(itemSlotsA[3]);
		random.scaleActor(itemSlotsA[3], 1.5F);
		itemSlotsA[4] = new Sprite(172, 359, resources.atlasMain.get(57));
		itemLayer.addActor(itemSlotsA[4]);
		random.scaleActor(itemSlotsA[4], 1.5F);
		itemSlotsA[5] = new Sprite(151, 343, resources.atlasSecond.get(4));
		itemLayer.addActor(itemSlotsA[5]);
		random.scaleActor(itemSlotsA[5], 1.5F);
		itemSlotsA[6] = new Sprite(296, 492, resources.atlasThird.get(4));
		itemLayer.addActor(itemSlotsA[6]);
		random.scaleActor(itemSlotsA[6], 1.5F);
		itemSlotsA[7] = new Sprite(203, 450, resources.atlasSecond.get(6));
		itemLayer.addActor(itemSlotsA[7]);
		random.scaleActor(itemSlotsA[7], 1.5F);
		itemSlotsA[8] = new Sprite(197, 425, resources.atlasThird.get(40));
		itemLayer.addActor(itemSlotsA[8]);
		random.scaleActor(itemSlotsA[8], 1.5F);
		itemSlotsA[9] = new Sprite(150, 451, resources.atlasThird.get(43));
		itemLayer.addActor(itemSlotsA[9]);
		random.scaleActor(itemSlotsA[9], 1.5F);

		// Scarves go into the same layer as the hats but are added after them, so scene2d draws
		// them on top.
		itemSlotsC[0] = new Sprite(160, 178, resources.atlasMain.get(41));
		itemLayer.addActor(itemSlotsC[0]);
		random.scaleActor(itemSlotsC[0], 1.5F);
		itemSlotsC[1] = new Sprite(160, 178, resources.atlasMain.get(59));
		itemLayer.addActor(itemSlotsC[1]);
		random.scaleActor(itemSlotsC[1], 1.5F);
		itemSlotsC[2] = new Sprite(160, 178, resources.atlasMain.get(58));
		itemLayer.addActor(itemSlotsC[2]);
		random.scaleActor(itemSlotsC[2], 1.5F);

		// Glasses get their own layer, so their drawing order against hats and scarves is set by
		// where slotLayer sits, not here.
		itemSlotsB[0] = new Sprite(212, 342, resources.atlasMain.get(17));
		slotLayer.addActor(itemSlotsB[0]);
		random.scaleActor(itemSlotsB[0], 1.5F);
		itemSlotsB[1] = new Sprite(216, 343, resources.atlasMain.get(34));
		slotLayer.addActor(itemSlotsB[1]);
		random.scaleActor(itemSlotsB[1], 1.5F);
		itemSlotsB[2] = new Sprite(236, 333, resources.atlasSecond.get(1));
		slotLayer.addActor(itemSlotsB[2]);
		random.scaleActor(itemSlotsB[2], 1.5F);
		itemSlotsB[3] = new Sprite(176, 316, resources.atlasSecond.get(5));
		slotLayer.addActor(itemSlotsB[3]);
		random.scaleActor(itemSlotsB[3], 1.5F);
		itemSlotsB[4] = new Sprite(217, 332, resources.atlasThird.get(38));
		slotLayer.addActor(itemSlotsB[4]);
		random.scaleActor(itemSlotsB[4], 1.5F);
		itemSlotsB[5] = new Sprite(217, 332, resources.atlasThird.get(39));
		slotLayer.addActor(itemSlotsB[5]);
		random.scaleActor(itemSlotsB[5], 1.5F);
		itemSlotsB[6] = new Sprite(217, 332, resources.atlasThird.get(37));
		slotLayer.addActor(itemSlotsB[6]);
		random.scaleActor(itemSlotsB[6], 1.5F);
		itemSlotsB[7] = new Sprite(210, 326, resources.atlasThird.get(41));
		slotLayer.addActor(itemSlotsB[7]);
		random.scaleActor(itemSlotsB[7], 1.5F);
		itemSlotsB[8] = new Sprite(210, 326, resources.atlasThird.get(42));
		slotLayer.addActor(itemSlotsB[8]);
		random.scaleActor(itemSlotsB[8], 1.5F);

		// The ground backdrop goes into the shared layerBack, which must already be set or
		// addActor is called on null; it is stretched to 800 by 415 and starts 80 below the
		// origin.
		resources.layerBack.addActor(backdrop[0] = new Sprite(0, -80, resources.atlasThird.get(23)));
		backdrop[0].setSize(800, 415);
		// Only footer indices 0 to 2 are created. Index 3 stays null, and refresh skips it only
		// because floatingBubbleProp is 3.
		footerLayer.addActor(footerSprites[0] = new Sprite(173, 28, resources.atlasMain.get(23)));
		random.scaleActor(footerSprites[0], 1.5F);
		footerLayer.addActor(footerSprites[1] = new Sprite(113, 0, resources.atlasSecond.get(10)));
		random.scaleActor(footerSprites[1], 1.5F);
		// The third prop sits in the side layer rather than the footer layer.
		sideLayer.addActor(footerSprites[2] = new Sprite(179, 131, resources.atlasThird.get(5)));
		random.scaleActor(footerSprites[2], 1.5F);
	}


	public void refresh() {

		for (int i = 0; i < 10; i++) {
			// Every slot is hidden first so that a previous choice does not stay visible alongside
			// the new one.
			itemSlotsA[i].setVisible(false);
		}
		// Values past the end of an array throw ArrayIndexOutOfBoundsException, and values below
		// -1 are treated as none.
		if (settings.hat > -1) itemSlotsA[settings.hat].setVisible(true);

		for (int i = 0; i < 9; i++) {
			itemSlotsB[i].setVisible(false);
		}
		if (settings.glasses > -1) itemSlotsB[settings.glasses].setVisible(true);

		for (int i = 0; i < 3; i++) {
			itemSlotsC[i].setVisible(false);
		}
		if (settings.scarf > -1) itemSlotsC[settings.scarf].setVisible(true);

		for (int i = 0; i < 1; i++) {
			backdrop[i].setVisible(false);
		}
		if (settings.ground > -1) backdrop[settings.ground].setVisible(true);

		// The slot at floatingBubbleProp is never created, so it is skipped.
		for (int i = 0; i < 4; i++) {
			if (i != resources.floatingBubbleProp) footerSprites[i].setVisible(false);
		}
		int prop = settings.prop;
		// prop must be -1 to 2. The floatingBubbleProp check keeps this off the null slot 3.
		if (prop > -1 && prop != resources.floatingBubbleProp) {
			footerSprites[prop].setVisible(true);
		}
	}


	public void release() {

	}
}
