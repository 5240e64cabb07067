/*
 * Base class for Robolectric tests. Before each test it resets the app's process-wide state, and
 * it offers helpers that open the shared preferences file, check which sounds have played and fake
 * the frame time. Subclasses inherit the runner and the @Before reset, and JUnit runs that reset
 * before any @Before method of a subclass.
 */
package com.torlarel.fluffybubble;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.SoundPool;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts as a new app process would: no singletons yet, the statics at their start values.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void newProcess() {
        // Setting each static instance field to null makes the next getInstance build a new
        // object; a class with no field named instance makes this throw.
        for (Class<?> c : new Class<?>[] {WallpaperSettings.class, GameResources.class, GameStage.class, StatusTracker.class, SoundManager.class, AppUtils.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        StatusTracker.idleTimer = 0;
        MainActivity.touchAction = "";
        MainActivity.inputMode = "";
        MainActivity.DEBUG = false;
        MainActivity.debugLogging = false;
    }

    /** The file that the settings screen saves to and the wallpaper loads. */
    static SharedPreferences prefs() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getString(R.string.pref_file), Context.MODE_PRIVATE);
    }

    /** Whether the sound of this raw resource has played. */
    static boolean played(int rawId) {
        // Reads the private soundPool by its name; Robolectric's shadow records each play by
        // resource id.
        SoundPool pool = ReflectionHelpers.getField(SoundManager.getInstance(), "soundPool");
        return !shadowOf(pool).getResourcePlaybacks(rawId).isEmpty();
    }

    /** For parts driven without the wallpaper: every frame lasts this long. */
    static void frameTime(final float seconds) {
        // The proxy answers getDeltaTime with seconds and every other call with null, so calling a
        // Graphics method that returns a primitive would throw NullPointerException.
        Gdx.graphics = (Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(), new Class<?>[] {Graphics.class}, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                return method.getName().equals("getDeltaTime") ? (Object) seconds : null;
            }
        });
    }
}
