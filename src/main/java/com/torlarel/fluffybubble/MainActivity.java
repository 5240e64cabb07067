/*
 * Runs the wallpaper scene as a libGDX listener. create() loads the settings, three image atlases
 * and the sounds, builds a stage of three layers for GameStage and installs the touch handling.
 * Each render() writes the clock into GameResources, advances StatusTracker and GameStage, and
 * then lets the stage act and draw. Resizes and home-screen scrolls both recompute the static view
 * fields and move the camera, so the scene always spans 800 units on the view's short side.
 */
package com.torlarel.fluffybubble;

import android.content.Context;
import android.content.SharedPreferences;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.backends.android.AndroidWallpaperListener;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The libGDX listener of the live wallpaper. It loads the settings, atlases and sounds, builds the
 * scene and drives it every frame, and keeps the touch and view state that the scene classes read.
 * Scene units: the 800 x 800 scene always fits the view, and the view's bottom is at y 0.
 */
public class MainActivity implements ApplicationListener, AndroidWallpaperListener {

    public static boolean DEBUG = false;
    public static boolean debugLogging = false;

    /**
     * Last touch in scene units. touchAction ("down", "move", "up") is seen by one frame's update;
     * inputMode keeps the last action until the next touch.
     */
    public static float touchX, touchY;
    public static String touchAction = "";
    public static String inputMode = "";

    /**
     * The visible part of the scene: its size, and its bottom left corner under three names.
     */
    public static int screenWidth = 800, screenHeight = 800, viewWidth = 800, viewHeight = 800;
    /**
     * scrollTo always sets the three corner names together, so they always hold the same numbers.
     */
    public static int offsetX, offsetY, originX, originY, screenOffsetX, screenOffsetY;

    static final float SCENE_SIZE = 800;
    /**
     * Scrolling over the home screens pans this far, over the background that reaches past the scene.
     */
    static final float SCROLL_RANGE = 300;

    private final Context context;
    private Stage stage;
    private Texture[] textures;
    /**
     * Keeps the last home-screen offset (0 to 1), so that a resize can restore the pan.
     */
    private float scroll;

    public MainActivity(Context context) {
        this.context = context;
    }

    @Override
    public void create() {
        GameResources resources = GameResources.getInstance();
        // The settings are loaded before anything below is built, so every later step finds the
        // saved values in place.
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.pref_file), Context.MODE_PRIVATE);
        WallpaperSettings.getInstance().load(preferences);

        // The array is sized before loadAtlas runs, because loadAtlas stores each texture by index
        // so that dispose can free it.
        textures = new Texture[3];
        resources.atlasMain = loadAtlas(0, "atlas_main");
        resources.atlasSecond = loadAtlas(1, "atlas_second");
        resources.atlasThird = loadAtlas(2, "atlas_third");
        SoundManager.getInstance().load(context);

        stage = new Stage(new ScreenViewport());
        // The stage draws its children in the order they were added, so the back, mid and front
        // layers are painted in that order.
        stage.addActor(resources.layerBack = new Group());
        stage.addActor(resources.layerMid = new Group());
        stage.addActor(resources.layerFront = new Group());
        // Sets the view size fields and the landscape flag before GameStage builds the scene.
        updateView(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        GameStage.getInstance().setup(preferences);
        GameStage.getInstance().refresh();

        // Touches are noted first; the stage then hands taps on to the buttons.
        Gdx.input.setInputProcessor(new InputMultiplexer(new InputAdapter() {
            @Override
            public boolean touchDown(int x, int y, int pointer, int button) {
                // touch returns false, so the multiplexer still passes the event on to the stage;
                // returning true would stop every button tap.
                return touch(x, y, "down");
            }

            @Override
            public boolean touchDragged(int x, int y, int pointer) {
                return touch(x, y, "move");
            }

            @Override
            public boolean touchUp(int x, int y, int pointer, int button) {
                return touch(x, y, "up");
            }
        }, stage));
    }

    /**
     * An image and its region file: rows of x y width height, one region each.
     */
    private ArrayList<TextureRegion> loadAtlas(int index, String name) {
        Texture texture = textures[index] = new Texture(Gdx.files.internal(name + ".png"));
        AssetConfigLoader rows = new AssetConfigLoader();
        rows.load(context, name + ".txt");
        ArrayList<TextureRegion> regions = new ArrayList<>();
        for (int i = 0; i < rows.getSize(); i++) {
            AssetConfigLoader.Row row = rows.getRow(i);
            regions.add(new TextureRegion(texture, row.value0, row.value1, row.value2, row.value3));
        }
        return regions;
    }

    private boolean touch(int x, int y, String action) {
        // screenToStageCoordinates flips y (screen y grows downward, stage y upward) and applies
        // the camera, so touchX and touchY include the scroll pan.
        Vector2 point = stage.screenToStageCoordinates(new Vector2(x, y));
        touchX = point.x;
        touchY = point.y;
        touchAction = action;
        inputMode = action;
        return false;
    }

    private void updateView(int width, int height) {
        // Example: 480 x 800 pixels gives 800 / 480 ≈ 1.667 units per pixel, so the view becomes
        // round(800) x round(1333.3) = 800 x 1333 units.
        float unitsPerPixel = SCENE_SIZE / Math.min(width, height);
        ((ScreenViewport) stage.getViewport()).setUnitsPerPixel(unitsPerPixel);
        stage.getViewport().update(width, height);
        viewWidth = screenWidth = Math.round(width * unitsPerPixel);
        viewHeight = screenHeight = Math.round(height * unitsPerPixel);
        // A landscape view moves the song button and the eyes' reference point.
        GameResources.getInstance().landscape = width > height;
        scrollTo(scroll);
    }

    private void scrollTo(float xOffset) {
        scroll = xOffset;
        // xOffset runs from 0 to 1 across the home screens; 0.5 gives round(0.5 × 300) = 150 units
        // of pan.
        offsetX = originX = screenOffsetX = Math.round(xOffset * SCROLL_RANGE);
        offsetY = originY = screenOffsetY = 0;
        Camera camera = stage.getCamera();
        // The camera position is the view's centre, so the bottom left corner lands at (offsetX,
        // offsetY); an 800 x 1333 view with a pan of 150 centres at (550, 666.5).
        camera.position.set(offsetX + viewWidth / 2f, offsetY + viewHeight / 2f, 0);
        camera.update();
    }

    @Override
    public void resize(int width, int height) {
        updateView(width, height);
        GameStage.getInstance().updateLayout();
    }

    @Override
    public void render() {
        GameResources resources = GameResources.getInstance();
        StatusTracker status = StatusTracker.getInstance();
        Calendar now = Calendar.getInstance();
        resources.hourOfDay = now.get(Calendar.HOUR_OF_DAY);
        resources.dayOfYear = now.get(Calendar.DAY_OF_YEAR);

        // status.update runs before touchAction is cleared, so within a frame it is the only call
        // here that sees a new touch action.
        status.update();
        touchAction = "";
        resources.songButtonTapped = false;
        GameStage.getInstance().update();
        // Every part has seen this frame's starts and ends.
        status.resetStatus();
        SoundManager.getInstance().update();

        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.act();
        stage.draw();
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        // Stage.dispose frees only its own batch, not the atlas textures, so those are freed in
        // the loop below.
        stage.dispose();
        for (Texture texture : textures) {
            texture.dispose();
        }
    }

    @Override
    public void offsetChange(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
        scrollTo(xOffset);
    }

    @Override
    public void previewStateChange(boolean isPreview) {
    }

    @Override
    public void iconDropped(int x, int y) {
    }
}
