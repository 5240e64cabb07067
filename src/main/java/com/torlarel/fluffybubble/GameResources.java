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
	boolean ready;
	private static GameResources instance;

	/**
	 * Layers are null until assigned. ItemDisplay adds to layerBack in its constructor.
	 */
	Group layerBack;
	Group layerMid;
	Group layerFront;

	boolean hintShown;
	boolean menuOpen;
	boolean gameOver;

	int selectedTop;
	int selectedMid;

	float scrollX;
	float scrollY;

	/**
	 * These are mutable fields, not constants. BubbleSwarm compares against screenFive and
	 * ItemDisplay against lockedIndex, so changing one changes that behaviour.
	 */
	int emptyIndex = -1;
	int indexZero = 0;
	int indexOne = 1;
	int indexTwo = 2;
	int indexThree = 3;
	int indexFour = 4;
	int screenFive = 5;

	int noSelectionA = -1;
	int zeroB = 0;
	int noSelectionB = -1;
	int zeroC = 0;
	int oneC = 1;
	int twoC = 2;
	int lockedIndex = 3;
	int noSelectionC = -1;
	int oneD = 1;
	int threeE = 3;
	int sixF = 6;
	int nineG = 9;
	int noSelectionH = -1;
	int oneI = 1;
	int twoJ = 2;
	int noSelectionK = -1;
	int oneL = 1;
	int zeroM = 0;
	int fourN = 4;
	int nineO = 9;
	int zeroP = 0;
	int oneQ = 1;
	int fourR = 4;
	int fiveS = 5;
	int sixT = 6;
	int nineU = 9;
	int thirteenV = 13;
	int fourteenW = 14;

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

	boolean flagX = false;
	boolean flagY = false;


	private GameResources() {
		new String();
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
