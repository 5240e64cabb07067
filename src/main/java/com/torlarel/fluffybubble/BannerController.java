/*
 * Builds the song button on the front layer and keeps its visibility, transparency and position in
 * step with WallpaperSettings and StatusTracker. A tap only sets game.songButtonTapped.
 * StatusTracker reads that flag during a later update() call.
 */
package com.torlarel.fluffybubble;

import com.badlogic.gdx.scenes.scene2d.Group;

public class BannerController {

    private BannerButton banner;
    private WallpaperSettings settings;
    private GameResources game;
    private StatusTracker status;

    public BannerController() {

        settings = WallpaperSettings.getInstance();
        game = GameResources.getInstance();
        status = StatusTracker.getInstance();
        AppUtils.getInstance();

        // Initialize
        Group layer = game.layerFront;

        // A click raises songButtonTapped, which StatusTracker consumes in status 0 to change the song
        // and start status 31.
        banner = new BannerButton(570, 600 + settings.buttonPlacement, game.atlasMain.get(49), true){
            @Override
            public void onTap() {
                game.songButtonTapped = true;
            }
        };
        layer.addActor(banner);
    }



    public void refresh() {
        if (banner == null) {
            AppUtils.getInstance().log("APP NOT LAUNCHED, RETURN!!!!!");
            return;
        }

        // The button is hidden when song is negative. settingsButtonTransparent drops its alpha to
        // 0.3 instead of fully opaque.
        banner.setVisible(settings.song > -1);
        banner.setColor(1, 1, 1, settings.settingsButtonTransparent ? .3f : 1);

        updatePosition();
    }

    public void updatePosition() {
        // Position in a landscape view. Otherwise the banner is offset by buttonPlacement.
        if(game.landscape) banner.setPosition(730, 450);
        else banner.setPosition(570, 600 - (-settings.buttonPlacement));
    }

    public void updateVisibility() {
        // Unlike refresh(), this also hides the button whenever StatusTracker is in any status
        // other than 0.
        banner.setVisible(status.getStatus() == 0 && settings.song > -1);
    }
}
