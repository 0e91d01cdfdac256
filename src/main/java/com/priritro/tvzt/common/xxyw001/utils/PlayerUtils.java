/*
 * Drives a MediaPlayer owned by the caller through reset, data source, async prepare and start,
 * and keeps the on-screen controls in step. playUrl starts each cycle. The prepared listener hides
 * the loading and pause views, sizes the seek bar and starts the once-a-second tick, and the
 * completion listener stops the tick and raises finishFlag. The surface holder is tracked as the
 * surface appears and disappears, so the player is only given a live one. prepared gates pause and
 * stop, since the player rejects those calls before preparation.
 */
package com.priritro.tvzt.common.xxyw001.utils;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;

/**
 * Plays a video URL on a SurfaceView with the given MediaPlayer. The loading view shows until the
 * video is ready; while it plays the seek bar and the play time follow it each second, and the
 * total time shows its length (mm:ss). finishFlag is set when it has played to the end.
 */
public class PlayerUtils {

    /**
     * Public so the owner can reach it. The constructor installs the prepared and completion
     * listeners on it; replacing them elsewhere would cut off the loading, seek bar and finishFlag
     * updates.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Set only by completion and cleared by playUrl, so a caller that polls it sees true from the
     * end of a video until the next play.
     */
    public boolean finishFlag = false;

    /** The surface's holder while the surface exists, else null. */
    private SurfaceHolder display;
    private SeekBar seekBar;
    private TextView playTime;
    private TextView totalTime;
    private LinearLayout loading;
    private ImageView pause;
    /** Set once the current URL is ready to play, cleared by playUrl and stop. */
    private boolean prepared = false;
    /**
     * Bound to the main looper, so the tick always updates the views on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Reposts itself every 1000 ms until removed; playUrl, stop and completion each remove it, so
     * an old chain never keeps ticking into a new video.
     */
    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            showPosition();
            handler.postDelayed(this, 1000);
        }
    };

    public PlayerUtils(MediaPlayer mediaPlayer, SurfaceView surfaceView, SeekBar seekBar,
                       TextView playTime, TextView totalTime, LinearLayout loading, ImageView pause) {
        this.mediaPlayer = mediaPlayer;
        this.seekBar = seekBar;
        this.playTime = playTime;
        this.totalTime = totalTime;
        this.loading = loading;
        this.pause = pause;
        // The surface may be created after the player is set up. surfaceCreated hands the holder
        // over at that point, while playUrl hands over one that already exists.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                display = holder;
                mediaPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Cleared so that playUrl never gives the player a destroyed holder.
                display = null;
            }
        });
        // Playback starts here and not in playUrl, because start is only valid after preparation.
        // E.g. a 125000 ms video sets the seek bar max to 125000 and the total time to 02:05.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                loading.setVisibility(View.GONE);
                pause.setVisibility(View.GONE);
                seekBar.setMax(mp.getDuration());
                totalTime.setText(time(mp.getDuration()));
                mp.start();
                handler.post(tick);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(tick);
                // If an error ends playback and no error listener is set, MediaPlayer calls
                // completion, possibly before preparation; reading the position is then skipped.
                if (prepared) {
                    showPosition();
                }
                finishFlag = true;
            }
        });
    }

    /**
     * Plays the URL from its start, on the surface once it exists.
     */
    public void playUrl(String url) {
        // Order matters: the old tick and the flags are cleared first, then reset returns the
        // player to the idle state that setDataSource requires.
        handler.removeCallbacks(tick);
        prepared = false;
        finishFlag = false;
        loading.setVisibility(View.VISIBLE);
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(url);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        if (display != null) {
            mediaPlayer.setDisplay(display);
        }
        // Returns at once; onPrepared completes the start later.
        mediaPlayer.prepareAsync();
    }

    /**
     * Plays the URL again after it has finished.
     */
    public void resetPlay(String url) {
        // Runs the same full reset and prepare as playUrl, so the video restarts from zero and
        // finishFlag is cleared.
        playUrl(url);
    }

    /**
     * Pauses while playing, resumes while paused; does nothing before the video is ready.
     */
    public void pause() {
        if (!prepared) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
        }
    }

    /**
     * Stops playing and the seek bar updates. The MediaPlayer is left to its owner to release.
     */
    public void stop() {
        handler.removeCallbacks(tick);
        // stop is only legal on a prepared player. Clearing prepared afterwards also makes pause a
        // no-op until the next playUrl.
        if (prepared) {
            mediaPlayer.stop();
        }
        prepared = false;
    }

    private void showPosition() {
        int position = mediaPlayer.getCurrentPosition();
        seekBar.setProgress(position);
        playTime.setText(time(position));
    }

    /**
     * Milliseconds as mm:ss.
     */
    private static String time(int millis) {
        // Integer division drops the remainder: 125999 ms gives 125 s, shown as 02:05. Minutes go
        // past 59 for long videos, e.g. 3725000 ms shows 62:05.
        int seconds = millis / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
