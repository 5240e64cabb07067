package com.torlarel.fluffybubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WallpaperStartTest {

    @Test
    public void startLoadsAtlasesAndBuildsTheScene() throws Exception {
        WallpaperHost host = WallpaperHost.start(480, 800);
        try {
            GameResources resources = GameResources.getInstance();
            assertEquals(63, resources.atlasMain.size());
            assertEquals(13, resources.atlasSecond.size());
            assertEquals(45, resources.atlasThird.size());
            host.run(0.5);
            assertTrue(GameStage.getInstance().sprites[Settings2.getInstance().background].isVisible());
        } finally {
            host.stop();
        }
    }
}
