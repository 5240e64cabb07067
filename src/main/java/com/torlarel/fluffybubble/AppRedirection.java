/*
 * Opens the system live wallpaper picker with this app's wallpaper service already chosen, then
 * finishes itself so that only the picker stays on screen.
 */
package com.torlarel.fluffybubble;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

/**
 * Sends the user on to set this live wallpaper, then closes.
 */
public class AppRedirection extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, LiveWallpaperService.class));
        startActivity(intent);
        // The extra names LiveWallpaperService, so the picker opens on that wallpaper's preview.
        finish();
    }
}
