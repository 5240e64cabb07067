/*
 * Sets up libGDX inside the wallpaper service when the system creates it, with touch events turned
 * on, and hands it MainActivity as the listener that loads and draws the scene.
 */
package com.torlarel.fluffybubble;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

/**
 * The wallpaper the system starts; its listener, MainActivity, draws the scene.
 */
public class LiveWallpaperService extends AndroidLiveWallpaperService {

    @Override
    public void onCreateApplication() {
        super.onCreateApplication();
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.getTouchEventsForLiveWallpaper = true;
        initialize(new MainActivity(this), config);
    }
}
