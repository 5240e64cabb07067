/*
 * Shows a three-digit day countdown over one of two panel backgrounds, all inside one group on the
 * front layer. update picks the number from assets.dayOfYear, and displayNumber writes it into the
 * hundreds, tens and ones labels. updateVisibility chooses the panel, applies settings.counter and
 * places the group. Both read GameResources and WallpaperSettings on each call, so they must run
 * again whenever those values change.
 */
package com.torlarel.fluffybubble;

import com.badlogic.gdx.scenes.scene2d.Group;

public class CountdownHud {
	
	private WallpaperSettings settings = WallpaperSettings.getInstance();
	private Group group;
	private Sprite topPanel;
	private Sprite bottomPanel;
	
	private DigitLabel hundreds;
	private DigitLabel tens;
	private DigitLabel ones;
	
	private GameResources assets = GameResources.getInstance();
	
	/**
	 * Digit sprite whose region is swapped for each character; it shows atlas region 0 until
	 * setDigit runs.
	 */
	private class DigitLabel extends Sprite {
		
		public DigitLabel(float x, float y, float scale) {
			super(x, y, assets.atlasThird.get(0));
			setScale(scale);
		}
		public void fade(float alpha) {
			setColor(1, 1, 1, alpha);
		}
		/**
		 * Maps '0' to '9' onto atlas regions 10 to 19; any other character matches no case and
		 * leaves the current region in place.
		 */
		public void setDigit(char digit) {
			switch (digit) {
		    case '0' :
		    	setRegion(assets.atlasThird.get(10)); break;
		    case '1' :
		    	setRegion(assets.atlasThird.get(11)); break;
		    case '2' :
		    	setRegion(assets.atlasThird.get(12)); break;
		    case '3' :
		    	setRegion(assets.atlasThird.get(13)); break;
		    case '4' :
		    	setRegion(assets.atlasThird.get(14)); break;
		    case '5' :
		    	setRegion(assets.atlasThird.get(15)); break;
		    case '6' :
		    	setRegion(assets.atlasThird.get(16)); break;
		    case '7' :
		    	setRegion(assets.atlasThird.get(17)); break;
		    case '8' :
		    	setRegion(assets.atlasThird.get(18)); break;
		    case '9' :
		    	setRegion(assets.atlasThird.get(19)); break;
		  }
		}
	}
	
	public CountdownHud() {
		group = new Group();
		assets.layerFront.addActor(group);
		
		topPanel = new Sprite(200, 48, assets.atlasThird.get(20));
		group.addActor(topPanel);
		
		bottomPanel = new Sprite(200, 48, assets.atlasThird.get(22));
		group.addActor(bottomPanel);
		
		// The three labels sit 46 units apart on one row, left to right.
		hundreds = new DigitLabel(200, 87, 1);
		group.addActor(hundreds);
		
		tens = new DigitLabel(246, 87, 1);
		group.addActor(tens);
		
		ones = new DigitLabel(292, 87, 1);
		group.addActor(ones);
	}
	
	/**
	 * Pads the value to three places, drawing each leading zero place as '0' at half alpha so it
	 * looks dimmed. For example, 7 shows a dim 0, a dim 0 and a full 7, while a value with four or
	 * more characters changes no label.
	 */
	private void displayNumber(int i) {
		String text = Integer.toString(i);
		
		if (text.length() == 1) {
			hundreds.setDigit('0');
			hundreds.fade(.5f);
			
			tens.setDigit('0');
			tens.fade(.5f);
			
			ones.setDigit(text.charAt(0));
			ones.fade(1);
		} else if (text.length() == 2) {
			hundreds.setDigit('0');
			hundreds.fade(.5f);
			
			tens.setDigit(text.charAt(0));
			tens.fade(1);
			
			ones.setDigit(text.charAt(1));
			ones.fade(1);
		} else if (text.length() == 3) {
			hundreds.setDigit(text.charAt(0));
			hundreds.fade(1);
			
			tens.setDigit(text.charAt(1));
			tens.fade(1);
			
			ones.setDigit(text.charAt(2));
			ones.fade(1);
		}
	}
	
	public void updateVisibility() {
		// Both panels are hidden first, so the range tests below turn on at most one of them.
		if (topPanel != null && bottomPanel != null) {
			topPanel.setVisible(false);
			bottomPanel.setVisible(false);
			
			// True when dayOfYear is below 359. The bottom panel covers 359 to 365, and both
			// stay hidden from 366 up.
			if (359-assets.dayOfYear > 0) {
				topPanel.setVisible(settings.counter);
			}
			
			if (assets.dayOfYear > 358 && assets.dayOfYear < 366) {
				bottomPanel.setVisible(settings.counter);
			}
		}
		if (hundreds != null && tens != null && ones != null) {
			hundreds.setVisible(settings.counter);
			tens.setVisible(settings.counter);
			ones.setVisible(settings.counter);
		}
		
		// The whole group moves depending on songButtonTapped.
		if(group != null) {
			if (!assets.songButtonTapped) {
				group.setPosition(90, 550);
			} else {
				group.setPosition(380, 150);
			}
		}
	}
	
	public void update() {
		if (settings.counter) {
			// The two ranges don't overlap, so at most one number is drawn. For example,
			// dayOfYear 300 shows 059 and dayOfYear 360 shows 005.
			if (359-assets.dayOfYear > 0) {
				displayNumber(359-assets.dayOfYear);
			}
			
			if (assets.dayOfYear > 358 && assets.dayOfYear < 366) {
				displayNumber(365-assets.dayOfYear); 
			}
		}
	}
}
