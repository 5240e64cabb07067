/*
 * Plays short sounds and songs through one SoundPool, held by a lazily created singleton with 23
 * slots kept in parallel arrays indexed by sound number. load must run first: it keeps the
 * Context, loads each raw resource into the pool and measures its length with a throwaway
 * MediaPlayer. play and playWithRate start a slot only when sound is enabled and the slot is not
 * flagged playing. update clears that flag once the measured length has passed, so a sound cannot
 * be restarted over itself.
 */
package com.torlarel.fluffybubble;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;

public class SoundManager {
    private static SoundManager instance;
    private SoundPool soundPool;
    private Context context;
    private WallpaperSettings settings;
    private AppUtils config;

    private int[] streamIds;
    private int[] soundIds;
    private int[] resourceIds;
    /**
     * Lengths in milliseconds as reported by MediaPlayer, or 0 when measuring failed.
     */
    private int[] durations;
    private boolean[] playing;
    /**
     * When each slot last started; update compares these against durations.
     */
    private long[] startTimes;

    private void releasePlayer(MediaPlayer mediaPlayer) {
        if (mediaPlayer!= null) {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
    }



    /**
     * Every slot array has 23 entries, matching the loops in load, stopAll and update.
     */
    private SoundManager() {
        settings = WallpaperSettings.getInstance();
        config = AppUtils.getInstance();
        streamIds = new int[23];
        soundIds = new int[23];
        resourceIds = new int[23];
        durations = new int[23];
        playing = new boolean[23];
        startTimes = new long[23];
    }

    public static synchronized SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    private long getSoundDuration(int resource) {
        int retVal = 0;

        try {
            // Creates a player only to read the length, then releases it. Any exception is logged
            // and leaves 0, so that slot's playing flag clears on the first update more than 0 ms
            // after it starts.
            MediaPlayer mediaPlayer = MediaPlayer.create(context, resource);
            retVal = mediaPlayer.getDuration();
            releasePlayer(mediaPlayer);
        } catch (Exception e) {
            config.log("getSoundDuration error " + e);
        }

        return retVal;
    }

    public void load(Context context) {
        this.context = context;

        resourceIds[0] = R.raw.puu_puu;
        resourceIds[1] = R.raw.oh_a_bubble;
        resourceIds[2] = R.raw.bubble_pop;
        resourceIds[3] = R.raw.mah;
        resourceIds[4] = R.raw.idle_pam;
        resourceIds[5] = R.raw.hii;
        resourceIds[6] = R.raw.yawn;
        resourceIds[7] = R.raw.pop;
        resourceIds[8] = R.raw.boo;
        resourceIds[9] = R.raw.wondering;
        resourceIds[10] = R.raw.jump;
        resourceIds[11] = R.raw.roll;
        resourceIds[12] = R.raw.baloon_air;

        resourceIds[13] = R.raw.bubblegum_pop;

        resourceIds[14] = R.raw.song_find_a_bubble;
        resourceIds[15] = R.raw.song_my_star;
        resourceIds[16] = R.raw.song_goodmorning;
        resourceIds[17] = R.raw.song_super_bubble;
        resourceIds[18] = R.raw.song_to_be_a_bubble;
        resourceIds[19] = R.raw.song_make_a_bubble;
        resourceIds[20] = R.raw.song_bingo;
        // Slots 19 and 21 load the same resource.
        resourceIds[21] = R.raw.song_make_a_bubble;
        resourceIds[22] = R.raw.pet;

        // SoundPool.Builder is used from API 21; older devices use the constructor on the music
        // stream. Both allow 10 simultaneous streams.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            soundPool = new SoundPool.Builder().setMaxStreams(10).build();
        } else {
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        }

        for (int i = 0;i < 23;i++) {
            soundIds[i] = -1;
            // The pool's load result replaces the -1 marker, and the duration is measured from the
            // same resource.
            soundIds[i] = soundPool.load(context, resourceIds[i], 1);
            durations[i] = (int)getSoundDuration(resourceIds[i]);
        }
    }

    public void stopAll() {
        for (int i = 0;i < 23;i++) {
            // When sound is disabled nothing is stopped, and playing flags stay set until update
            // clears them.
            if (settings.soundEnabled) {
                playing[i] = false;
                if (soundPool != null) {
                    soundPool.stop(streamIds[i]);
                }
            }
        }
    }

    public void play(int index) {
        if (settings.soundEnabled) {
            if (soundIds[index] != -1) {
                if (!playing[index]) {
                    playing[index] = true;
                    startTimes[index] = System.currentTimeMillis();
                    // Full volume on both channels, priority 0, no looping and normal rate; the
                    // returned stream id is kept for stop.
                    streamIds[index] = soundPool.play(soundIds[index], 1, 1, 0, 0, 1);
                }
            }
        }
    }
    public void playWithRate(int index, float rate) {
        if (settings.soundEnabled) {
            if (soundIds[index] != -1) {
                if (!playing[index]) {
                    playing[index] = true;
                    startTimes[index] = System.currentTimeMillis();

                    // Same as play but with the given playback rate, which SoundPool accepts from
                    // 0.5 to 2.0.
                    streamIds[index] = soundPool.play(soundIds[index], 1, 1, 0, 0, rate);
                }
            }
        }
    }

    public void stop(int index) {
        if (settings.soundEnabled) {
            if (soundIds[index] != -1) {
                playing[index] = false;
                soundPool.stop(streamIds[index]);
            }
        }
    }

    public void update() {
        for (int i = 0;i < 23;i++) {
            if (playing[i]) {
                // Example: a 1500 ms sound started at time t clears its flag on the first update
                // after t + 1500.
                if (System.currentTimeMillis() - startTimes[i] > durations[i]) {
                    playing[i] = false;    
                }
            }
        }
    }
}
