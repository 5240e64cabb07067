/*
 * Runs the real wallpaper through WallpaperHost for a span of wall-clock seconds and prints a
 * timeline. The timeline shows each touch down or up, each change of StatusTracker's status, the
 * app's log lines under its tag, and the raw sounds played. The touches are parsed from a property
 * into a time-sorted list. Each touch is handed to the host once elapsed time reaches it, before
 * the frame that handles it. Logs and sound records are cleared around every frame, so each
 * printed line belongs to the frame just drawn.
 */
package com.torlarel.fluffybubble;

import android.media.SoundPool;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the wallpaper on a 480 x 800 screen and prints what it does: the app's log (debugLogging
 * on), its statuses and the sounds it plays. -Dseconds=N runs for N seconds; -Dtouches gives the
 * touches, each TIME:ACTION:X,Y in seconds and screen pixels, ACTION down, move, up, tap, or
 * swipe (held and moved for the seconds after a last colon), e.g. "2:tap:222,566 4:swipe:222,566:2.5".
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperExample {

    @Test
    public void run() throws Exception {
        double seconds = Double.parseDouble(System.getProperty("seconds", "32"));
        // The default touches are a tap at 3 s, a 2.5 s swipe at 6 s, a tap at 390,416 at 11 s and
        // a 0.3 s swipe at 29 s.
        List<double[]> touches = parse(System.getProperty("touches", "3:tap:222,566 6:swipe:222,566:2.5 11:tap:390,416 29:swipe:222,566:0.3"));
        MainActivity.debugLogging = true;
        WallpaperHost host = WallpaperHost.start(480, 800);
        // SoundManager's private soundPool is read so that Robolectric's shadow of it can report
        // which resources were played.
        ShadowSoundPool sounds = shadowOf((SoundPool) ReflectionHelpers.getField(SoundManager.getInstance(), "soundPool"));
        int status = -1;
        long start = System.nanoTime();
        // The variable now is elapsed real time, not a frame count, so slow frames mean fewer
        // frames in the same seconds.
        for (double now = 0; now < seconds; now = (System.nanoTime() - start) / 1e9) {
            // Because the list is sorted by time, stopping at the first touch still in the future
            // hands over every due touch in order.
            while (!touches.isEmpty() && touches.get(0)[0] <= now) {
                double[] touch = touches.remove(0);
                // Moves are not printed, since a swipe makes one every 0.02 s. Only downs and ups
                // reach the label.
                if (touch[1] != MotionEvent.ACTION_MOVE) {
                    print(now, "touch " + (touch[1] == MotionEvent.ACTION_DOWN ? "down" : "up") + " at " + (int) touch[2] + "," + (int) touch[3]);
                }
                host.touch((int) touch[1], (float) touch[2], (float) touch[3]);
            }
            // The log is cleared before the frame, so the lines read after it come from this frame
            // alone.
            ShadowLog.clear();
            host.frame();
            if (StatusTracker.getInstance().getStatus() != status) {
                status = StatusTracker.getInstance().getStatus();
                print(now, "status " + status);
            }
            // A LinkedHashSet drops repeated identical lines within one frame and keeps their
            // first order.
            Set<String> lines = new LinkedHashSet<>();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("### FLUFFY CHU ###")) {
                lines.add("log " + item.msg);
            }
            // Each field of R.raw holds a sound resource id, read statically with getInt(null). A
            // sound is listed when the pool played it since the last clearPlayed.
            for (Field sound : R.raw.class.getFields()) {
                if (!sounds.getResourcePlaybacks(sound.getInt(null)).isEmpty()) lines.add("sound " + sound.getName());
            }
            sounds.clearPlayed();
            for (String line : lines) print(now, line);
            // About 16 ms of sleep between frames gives at most about 60 frames a second.
            Thread.sleep(16);
        }
        host.stop();
    }

    private static void print(double time, String what) {
        // For example, time 3.1 with "status 15" prints as "  3.10s  status 15".
        System.out.println(String.format("%6.2fs  %s", time, what));
    }

    /** Touches as {time, MotionEvent action, x, y}, in time order. */
    private static List<double[]> parse(String text) {
        List<double[]> touches = new ArrayList<>();
        // Tokens are split on runs of whitespace, and each token is split on colons into time,
        // action, point and an optional length.
        for (String touch : text.trim().split("\\s+")) {
            String[] part = touch.split(":");
            double time = Double.parseDouble(part[0]);
            String[] xy = part[2].split(",");
            double x = Double.parseDouble(xy[0]), y = Double.parseDouble(xy[1]);
            // A tap becomes a down at its time and an up 0.1 s later at the same point.
            if (part[1].equals("tap")) {
                touches.add(new double[] {time, MotionEvent.ACTION_DOWN, x, y});
                touches.add(new double[] {time + 0.1, MotionEvent.ACTION_UP, x, y});
            } else if (part[1].equals("swipe")) {
                // For example, 6:swipe:222,566:2.5 gives a down at 6. It then gives a move every
                // 0.02 s from 6.02, with x alternating 242 and 202 while t < 8.5, and an up at
                // 8.5.
                double end = time + Double.parseDouble(part[3]);
                touches.add(new double[] {time, MotionEvent.ACTION_DOWN, x, y});
                for (double t = time + 0.02, dx = 20; t < end; t += 0.02, dx = -dx) {
                    touches.add(new double[] {t, MotionEvent.ACTION_MOVE, x + dx, y});
                }
                touches.add(new double[] {end, MotionEvent.ACTION_UP, x, y});
            } else {
                // Any other action word, a misspelt one included, is sent as a move.
                int action = part[1].equals("down") ? MotionEvent.ACTION_DOWN : part[1].equals("up") ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                touches.add(new double[] {time, action, x, y});
            }
        }
        // ArrayList sorting is stable, so touches with equal times keep the order in which they
        // were added.
        touches.sort(new Comparator<double[]>() {
            public int compare(double[] a, double[] b) {
                return Double.compare(a[0], b[0]);
            }
        });
        return touches;
    }
}
