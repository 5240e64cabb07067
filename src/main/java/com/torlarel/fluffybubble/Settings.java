/*
 * Settings screen that loads WallpaperSettings from private preferences, hosts
 * WallpaperSettingsFragment with a banner ad, and forwards lifecycle events to AdManager. Back
 * navigation opens AppRedirection, tries an interstitial, and closes this screen.
 */
package com.torlarel.fluffybubble;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Settings extends androidx.appcompat.app.AppCompatActivity {
    private WallpaperSettings settings = WallpaperSettings.getInstance();
    private AdManager adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Settings are loaded before the fragment is created, so the fragment sees current values.
        settings.load(getSharedPreferences(getString(R.string.app_package), Context.MODE_PRIVATE));
        setContentView(R.layout.settings_activity_with_ad);
        // Built after setContentView because AdManager looks up the banner view in this layout.
        adManager = new AdManager(this);

        // The fragment is added only on first creation; on recreation the fragment manager
        // restores it.
        if (savedInstanceState == null) {
            androidx.fragment.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.mainframe, new WallpaperSettingsFragment());
            fragmentTransaction.commit();
        }

        //Handle back buttons
        getOnBackPressedDispatcher().addCallback(this, new androidx.activity.OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                //When user exits the settings screen
                Intent next = new Intent(Settings.this, AppRedirection.class);
                // The next activity starts first, then the interstitial is attempted, and finish
                // closes this screen last.
                startActivity(next);
                adManager.showInterstitialIfReady();
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        adManager.destroyBanner();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        adManager.pauseBanner();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adManager.resumeBanner();
    }
}
