/*
 * Acts as the Android system hosting the live wallpaper under Robolectric. The constructor
 * registers each raw sound's length with ShadowMediaPlayer, builds LiveWallpaperService and its
 * engine, and fills in what the attach step would give. It then walks the engine and libGDX's
 * AndroidGraphics through surface creation, size and visibility. After that the backend's GL
 * thread is stopped, so frames run only when frame() is called on the calling thread with the GL10
 * from StandInGL10. Touches and offsets go into the engine between frames, and stop() takes the
 * wallpaper down again.
 */
package com.torlarel.fluffybubble;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.AndroidGraphicsLiveWallpaper;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService.AndroidWallpaperEngine;
import com.torlarel.fluffybubble.standin.StandInGL10;

import java.io.BufferedInputStream;
import java.lang.reflect.Field;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the Android system's part for the live wallpaper: it builds the service and its engine,
 * gives it a visible surface, and runs the GL thread's renderer callbacks (frames) on this thread.
 */
public final class WallpaperHost {
    final ServiceController<LiveWallpaperService> controller;
    final AndroidWallpaperEngine engine;
    final AndroidGraphics graphics;
    private final GL10 gl = StandInGL10.create();

    private WallpaperHost(int width, int height) throws Exception {
        // The media framework tells each sound's length, read from its file.
        for (Field sound : R.raw.class.getFields()) {
            int id = sound.getInt(null);
            Context app = RuntimeEnvironment.getApplication();
            // If a raw file is in a format that javax.sound cannot read, this throws and no host
            // is built.
            AudioInputStream in = AudioSystem.getAudioInputStream(new BufferedInputStream(app.getResources().openRawResource(id)));
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + id),
                    new ShadowMediaPlayer.MediaInfo((int) (in.getFrameLength() * 1000 / in.getFormat().getFrameRate()), 0));
            in.close();
        }
        // create() runs the service's onCreate, so the engine below comes from a created service.
        controller = Robolectric.buildService(LiveWallpaperService.class).create();
        engine = (AndroidWallpaperEngine) controller.get().onCreateEngine();
        // What the system's attach step gives the engine: isPreview() reads it. The wrapper's own
        // constructor needs WallpaperManager, which Robolectric cannot build on SDK 35.
        Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Object unsafe = unsafeField.get(null);
        // allocateInstance builds the wrapper without running any constructor, so only the field
        // set next holds a chosen value.
        Object wrapper = unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe,
                Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper"));
        ReflectionHelpers.setField(wrapper, "mIsPreview", false);
        // The field is declared on WallpaperService.Engine, so it is set through that class and
        // not through libGDX's subclass.
        ReflectionHelpers.setField(WallpaperService.Engine.class, engine, "mIWallpaperEngine", wrapper);

        // onCreate comes before onSurfaceCreated, the order in which the system calls them.
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceCreated(engine.getSurfaceHolder()); // -> onCreateApplication()
        // The graphics object is fetched only after onSurfaceCreated, since the application it
        // belongs to is created there.
        graphics = (AndroidGraphics) controller.get().getLiveWallpaper().getGraphics();
        // This thread draws the frames: the backend's GL thread stops before it has a surface size.
        ((AndroidGraphicsLiveWallpaper) graphics).onDestroyGLSurfaceView();
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, width, height);
        // The Engine's own visible flag is set to match the visibility call that follows; stop()
        // clears it the same way.
        ReflectionHelpers.setField(WallpaperService.Engine.class, engine, "mReportedVisible", true);
        engine.onVisibilityChanged(true);
        // These are the renderer callbacks the GL thread would make, in its order: created, then
        // changed with the size.
        graphics.onSurfaceCreated(gl, null);
        graphics.onSurfaceChanged(gl, width, height); // -> create(), resize()
    }

    /** The wallpaper shown on a screen of this many pixels; the listener has been created. */
    public static WallpaperHost start(int width, int height) throws Exception {
        return new WallpaperHost(width, height);
    }

    /** One frame as the GL thread runs it: posted runnables, touches, render(). */
    public void frame() {
        graphics.onDrawFrame(gl);
    }

    /** Frames for this many seconds, about 60 a second, with real time between them. */
    public void run(double seconds) throws InterruptedException {
        // Real time decides the count: 0.6 s gives at most about 37 frames, since each pass sleeps
        // 16 ms before drawing.
        long end = System.nanoTime() + (long) (seconds * 1e9);
        while (System.nanoTime() < end) {
            Thread.sleep(16);
            frame();
        }
    }

    /** Frames as if this many seconds passed before each: the clock that libGDX reads is moved on. */
    public void frames(int count, float seconds) {
        for (int i = 0; i < count; i++) {
            // Moving lastFrameTime back makes libGDX measure about that delta on the next frame:
            // 1/30 gives a 33 ms step, however little real time passed.
            ReflectionHelpers.setField(AndroidGraphics.class, graphics, "lastFrameTime", System.nanoTime() - (long) (seconds * 1e9));
            frame();
        }
    }

    /** A touch at this point of the scene, in the screen pixels that show it. */
    public void touchScene(int action, float x, float y) {
        // The scene point is moved by the view offset and scaled from view size to surface size. y
        // is flipped because scene y grows upward and screen y downward.
        touch(action, (x - MainActivity.offsetX) * graphics.getWidth() / MainActivity.viewWidth,
                graphics.getHeight() - (y - MainActivity.offsetY) * graphics.getHeight() / MainActivity.viewHeight);
    }

    /** A touch in screen pixels (y down), handed on at the next frame. */
    public void touch(int action, float x, float y) {
        // Down time and event time are the same, as for a fresh touch.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        engine.onTouchEvent(event);
        event.recycle();
    }

    /** The launcher scrolled to this home screen offset (0 to 1). */
    public void scroll(float xOffset) {
        // The arguments are xOffset, a yOffset of 0.5, an xOffsetStep of 0.25 (five pages: 0,
        // 0.25, 0.5, 0.75, 1), a yOffsetStep of 0 and no pixel offsets.
        engine.onOffsetsChanged(xOffset, 0.5f, 0.25f, 0, 0, 0);
    }

    public void stop() {
        // The flag is cleared before the visibility call, mirroring the start. The surface goes
        // before the engine, and the engine goes before the service.
        ReflectionHelpers.setField(WallpaperService.Engine.class, engine, "mReportedVisible", false);
        engine.onVisibilityChanged(false);
        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        engine.onDestroy();
        controller.destroy();
    }
}
