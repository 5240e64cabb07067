/*
 * Lazily created shared helper that holds one Random for the game's random numbers, a debug logger
 * gated by MainActivity.debugLogging, an installed-package check and a sprite resize. Its
 * constructor calls GameResources.getInstance() first, so that singleton exists before any
 * AppUtils method runs.
 */
package com.torlarel.fluffybubble;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.Random;

public class AppUtils {

    // Singleton instance
    private static AppUtils instance;
    private Random random;

    // PRIVATE CONSTRUCTOR
    private AppUtils() {
        GameResources.getInstance();
        random = new Random();
    }

    /**
     * Synchronized, so two threads making the first call at the same moment cannot build two
     * instances with separate Random generators.
     */
    public static synchronized AppUtils getInstance() {
        if (instance == null) {
            instance = new AppUtils();
        }
        return instance;
    }

    public boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // API 33 and later take the PackageInfoFlags overload, while older releases take the
            // int flag. A NameNotFoundException from either call means the package is not
            // installed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                pm.getPackageInfo(packagename, PackageManager.PackageInfoFlags.of(0));
            } else {
                pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void log(String s) {
        if (MainActivity.debugLogging) {
            String appName = "### " + "FLUFFY CHU" + " ###";
            Log.d(appName, s);
        }
    }

    public float randomFloat(float min, float max) {
        return min + (max - min) * random.nextFloat();
    }

    // returns a value from i1 to i1 + i2 (inclusive)
    public int randomInt(int i1, int i2) {
        // Example: randomInt(5, 30) yields 5 to 35. A negative i2 makes nextInt throw
        // IllegalArgumentException.
        return random.nextInt(i2 + 1) + i1;
    }

    public void scaleActor(Sprite sprite, float f)
    {
        // Multiplies the current size, so repeated calls compound: calling with f = 2 twice gives
        // four times the size.
        sprite.setSize(sprite.getWidth()*f, sprite.getHeight()*f);
    }
}
