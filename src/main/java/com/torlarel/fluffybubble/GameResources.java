package com.torlarel.fluffybubble;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.ArrayList;

/**
 * Lazy singleton holding the texture lists, layers and shared state. The lists start empty, so
 * get(n) throws until they are filled.
 */
public class GameResources {

	ArrayList<TextureRegion> atlasMain, atlasSecond, atlasThird;
	public static boolean debugMode;
	boolean landscape;
	private static GameResources instance;

	/**
	 * Layers are null until assigned. ItemDisplay adds to layerBack in its constructor.
	 */
	Group layerBack;
	Group layerMid;
	Group layerFront;

	boolean songButtonTapped;
	boolean petTouched;
	boolean petTapped;

	int hourOfDay;
	int dayOfYear;

	float floatingBubbleX;
	float floatingBubbleY;

	/**
	 * List values: the particle modes, then the props, hats, glasses, scarves, eyes and backgrounds
	 * that the themes set. These are mutable fields, not constants, so changing one changes that
	 * behaviour.
	 */
	int noParticles = -1;
	int autumnLeafParticles = 0;
	int greenLeafParticles = 1;
	int petalParticles = 2;
	int goldenLeafParticles = 3;
	int snowParticles = 4;
	int bubbleParticles = 5;

	int noGround = -1;
	int beachProp = 0;
	int noProp = -1;
	int royalProp = 2;
	int floatingBubbleProp = 3;
	int noHat = -1;
	int winterHat = 1;
	int greenHat = 3;
	int royalHat = 6;
	int christmasHat = 9;
	int noGlasses = -1;
	int beachGlasses = 1;
	int valentineGlasses = 2;
	int noScarf = -1;
	int rainbowEyes = 1;
	int classicEyes = 0;
	int greenEyes = 4;
	int defaultBackground = 0;
	int greenBackground = 6;
	int royalBackground = 9;
	int rainbowBackground = 13;
	int christmasBackground = 14;

	/**
	 * Theme values, each the list value of the item its theme asks for: the Sakura background and
	 * Heart Candies, the winter background and Snow ground, the Beach background, the Green Scarf.
	 */
	int valentineBackground = 5;
	int valentineProp = 0;
	int winterBackground = 11;
	int snowGround = 0;
	int beachBackground = 4;
	int greenScarf = 1;

	boolean themeChristmasLights = false;
	boolean themeCounter = false;


	private GameResources() {
		atlasMain = new ArrayList<>();
		atlasSecond = new ArrayList<>();
		atlasThird = new ArrayList<>();
	}


	/**
	 * Synchronized so that two first callers cannot create two instances.
	 */
	public static synchronized GameResources getInstance() {
		if (instance == null)
			instance = new GameResources();
		return instance;
	}
}
