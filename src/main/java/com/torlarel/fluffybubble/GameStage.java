/*
 * Builds and drives the wallpaper scene as a lazily created singleton. setup adds 15 full-size
 * background sprites to the back layer and then constructs the front-layer and overlay components.
 * refresh makes only the background chosen by WallpaperSettings visible, sizes it from the screen
 * ratio, and re-syncs each component. update advances every component once per step. Callers must
 * run setup before refresh or update. The static component fields are replaced each time setup
 * runs.
 */
package com.torlarel.fluffybubble;

import android.content.SharedPreferences;

public class GameStage {

    private static GameStage instance;
    private WallpaperSettings settings;
    private GameResources assets;
    public BubbleAnimator bubbleAnimator;
    public HangingSigns hangingSigns;
    public static BubbleSwarm bubbleSwarm;
    public static ParticleField particleField;
    public static ParticleSystem particleSystem;
    private BubbleGroup bubbleGroup;
    private BubbleManager bubbleManager;
    private Sparkles sparkles;
    private CountdownHud countdownHud;
    private BannerController bannerController;

    public Sprite[] sprites;


    public static synchronized GameStage getInstance() {
        if (instance == null) {
            instance = new GameStage();
        }
        return instance;
    }

    /**
     * StatusTracker and AppUtils are fetched only for the side effects of getInstance; the results
     * are not kept.
     */
    private GameStage() {
        settings= WallpaperSettings.getInstance();
        assets= GameResources.getInstance();
        StatusTracker.getInstance();
        AppUtils.getInstance();
        // The fixed length of 15 matches indices 0 to 14 filled in setup and the loop bound in
        // refresh.
        sprites=new Sprite[15];
    }


    public void setup(SharedPreferences preferences) {

        // Each slot holds an 800 by 800 sprite at the origin. The array index is the value that
        // settings.background selects in refresh, so the order of these lines defines which atlas
        // frame each setting shows.
        assets.layerBack.addActor((sprites[0]=new Sprite(0, 0, 800, 800, GameResources.getInstance().atlasMain.get(8))));

        assets.layerBack.addActor(sprites[1]=new Sprite(0,0,800,800, GameResources.getInstance().atlasMain.get(6)));

        assets.layerBack.addActor(sprites[2]=new Sprite(0,0,800,800, GameResources.getInstance().atlasThird.get(31)));

        assets.layerBack.addActor(sprites[3]=new Sprite(0,0,800,800, GameResources.getInstance().atlasThird.get(32)));

        assets.layerBack.addActor(sprites[4]=new Sprite(0,0,800,800, GameResources.getInstance().atlasThird.get(0)));

        assets.layerBack.addActor(sprites[5]=new Sprite(0,0,800,800, GameResources.getInstance().atlasMain.get(7)));

        assets.layerBack.addActor(sprites[6]=new Sprite(0,0,800,800, GameResources.getInstance().atlasThird.get(1)));

        assets.layerBack.addActor(sprites[7]=new Sprite(0,0,800,800, GameResources.getInstance().atlasThird.get(34)));

        assets.layerBack.addActor(sprites[8]=new Sprite(0,0,800,800, GameResources.getInstance().atlasThird.get(24)));

        assets.layerBack.addActor(sprites[9]=new Sprite(0,0,800,800, GameResources.getInstance().atlasThird.get(2)));

        assets.layerBack.addActor(sprites[10]=new Sprite(0,0,800,800, GameResources.getInstance().atlasThird.get(30)));

        assets.layerBack.addActor(sprites[11]=new Sprite(0,0,800,800, GameResources.getInstance().atlasSecond.get(3)));

        assets.layerBack.addActor(sprites[12]=new Sprite(0,0,800,800, GameResources.getInstance().atlasThird.get(36)));

        assets.layerBack.addActor(sprites[13]=new Sprite(0,0,800,800, GameResources.getInstance().atlasThird.get(35)));

        assets.layerBack.addActor(sprites[14]=new Sprite(0,0,800,800, GameResources.getInstance().atlasThird.get(44)));

        
        // Initialize sub components:
        bubbleAnimator = new BubbleAnimator();
        // These components are attached to the front layer, and the backgrounds above were
        // attached to the back layer.
        hangingSigns = new HangingSigns(assets.layerFront);
        bubbleGroup = new BubbleGroup(assets.layerFront);
        bubbleSwarm=new BubbleSwarm(assets.layerFront);
        particleField = new ParticleField(assets.layerFront);
        particleSystem=new ParticleSystem(assets.layerFront);
        bubbleManager = new BubbleManager();
        sparkles=new Sparkles();
        countdownHud = new CountdownHud();
        bannerController = new BannerController();
    }


    public void refresh() {
        // A null first slot means setup has not run yet, so there is nothing to show.
        if(sprites[0]==null){
            return;
        }

        // Every background is hidden and then exactly one is shown. settings.background must lie
        // in 0 to 14, or the index is out of bounds.
        for(int i=0;i<15;i++){
            sprites[i].setVisible(false);
        }

        sprites[settings.background].setVisible(true);

        // For example, a screenRatio of 1 gives a size of 150 + 960 = 1110 and a position of (-10,
        // -160). A ratio of 0 gives 150 at (-10, -80).
        float gameSidesize = 150 + settings.screenRatio * 960;
        sprites[settings.background].setPosition(-10, -(settings.screenRatio * 80) - 80);
        sprites[settings.background].setSize(gameSidesize, gameSidesize);

        bubbleSwarm.updateVisibility();
        particleField.showParticlesForMode();
        bubbleAnimator.reset();
        particleSystem.refresh();
        bubbleManager.updateVisibility();
        sparkles.updateVisibility();
        countdownHud.updateVisibility();
        bannerController.refresh();

    }

    /**
     * After a resize, only these three components are touched.
     */
    public void updateLayout() {
        bannerController.updatePosition();
        bubbleAnimator.refresh();
        countdownHud.updateVisibility();
    }

    /**
     * Advances every sub component by one update step.
     */
    public void update() {
        // Update sub components:
        bubbleSwarm.update();
        // Components are advanced in this fixed order on every call. All of them are null until
        // setup has run.
        bubbleAnimator.tick();
        hangingSigns.update();
        bubbleGroup.update();
        particleField.updateParticles();
        bubbleManager.moveBubbles();
        particleSystem.update();

        sparkles.updateAll();
        countdownHud.update();
        bannerController.updateVisibility();
    }
}
