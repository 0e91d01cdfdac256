/*
 * Robolectric tests of PlayerActivity on a fixed 1920x1080 mdpi screen: opening a video from the
 * detail page, the order page for a video not ordered, toasts for a missing or unknown id, the
 * error dialog, keys and screen-off. media registers a 10-second clip under the server's play URL
 * for an id, so ShadowMediaPlayer can prepare it. open starts the screen with the videoId extra,
 * and playing waits until the player plays. mp reads the activity's private mediaPlayer field.
 */
package com.priritro.xxyw001;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.priritro.TestSupport;
import com.priritro.tvzt.common.xxyw001.R;
import com.priritro.tvzt.common.xxyw001.activity.HomeActivity;
import com.priritro.tvzt.common.xxyw001.activity.OrderActivity;
import com.priritro.tvzt.common.xxyw001.activity.PlayerActivity;
import com.priritro.tvzt.common.xxyw001.pojo.ProductVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-mdpi")
public class PlayerActivityTest extends TestSupport {

    /** Registers a 10 s video at the stand-in's play URL of the id; answers the URL. */
    private String media(String id) {
        String url = server.url() + "/media/" + id + ".mp4";
        // ShadowMediaPlayer plays only data sources it knows; MediaInfo(10000, 0) gives a 10 000
        // ms duration with no preparation delay, hence the total time 00:10 and the 11 s of idling
        // that reach the end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(10000, 0));
        return url;
    }

    /** Starts the player on the video, its media registered. */
    private ActivityController<PlayerActivity> open(String videoId) {
        // A null id registers no media, and the screen gets a null videoId extra.
        if (videoId != null) {
            media(videoId);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class);
        intent.putExtra("videoId", videoId);
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup();
    }

    private static MediaPlayer mp(PlayerActivity activity) {
        // Read by reflection; renaming the field in PlayerActivity makes every test that calls mp
        // throw.
        return ReflectionHelpers.getField(activity, "mediaPlayer");
    }

    private PlayerActivity playing(String videoId) {
        PlayerActivity activity = open(videoId).get();
        assertTrue(waitFor(() -> mp(activity).isPlaying()));
        return activity;
    }

    private static void press(PlayerActivity activity, int keyCode) {
        // onKeyDown is called directly rather than dispatched, so focus and the views' own key
        // handling are bypassed.
        activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void videoButtonOfDetailPagePlaysVideoAndSavesLog() {
        String url = media("v311");
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("elementId", "31");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, detail).setup().get();
        // The view with id 291 exists only once the detail page for element 31 has loaded.
        assertTrue(waitFor(() -> home.findViewById(291) != null));
        home.findViewById(291).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("v311", started.getStringExtra("videoId"));

        // The intent the home page started is reused, so the player gets exactly the extras it
        // set.
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, started).setup().get();
        assertTrue(waitFor(() -> mp(activity).isPlaying()));
        assertEquals(DataSource.toDataSource(url), shadowOf(mp(activity)).getDataSource());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_lv_id).getVisibility());
        assertEquals("00:10", ((TextView) activity.findViewById(R.id.player_total_time_tv_id)).getText().toString());
        // The play log reaches the server asynchronously, so it is waited for, not read at once.
        assertTrue(waitFor(() -> server.playLog().contains("v311")));
    }

    @Test
    public void unorderedVideoOpensOrderPageWithProduct() {
        PlayerActivity activity = open("v313").get();
        // v313 is not ordered, so the screen starts OrderActivity instead of playing.
        assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("xxyw001-p01", ((ProductVo) order.getSerializableExtra("vo")).getEntityid());
        assertFalse(mp(activity).isPlaying());
    }

    @Test
    public void emptyAndUnknownVideoToast() {
        Context app = RuntimeEnvironment.getApplication();
        ActivityController<PlayerActivity> empty = open(null);
        assertEquals(app.getString(R.string.course_id_is_null), ShadowToast.getTextOfLatestToast());
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Setting 5 first makes the expected 6 after one up key independent of the default volume.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        press(empty.get(), KeyEvent.KEYCODE_DPAD_UP); // keys without a video: volume, and no crash
        press(empty.get(), KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The first screen is torn down before the second opens, so the later toast comes from
        // v999's screen.
        empty.pause().stop().destroy();

        open("v999");
        assertTrue(waitFor(() -> app.getString(R.string.course_no_exists).equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void backBeforeThePlayUrlComesLeavesWithoutPlaying() {
        PlayerActivity activity = open("v311").get();
        // Back comes before the play URL arrives; the log is still written, but the player must
        // never start.
        activity.onBackPressed();
        assertTrue(waitFor(() -> server.playLog().contains("v311")));
        assertFalse(mp(activity).isPlaying());
    }

    @Test
    public void answerWithoutSuccessShowsErrorDialogThatLeaves() {
        PlayerActivity activity = playing("v311");
        // A video is already playing when an answer without success is fed straight in.
        activity.findVideoUrl("{\"result\":0}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.paly_error), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's click handler run before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void centreKeyPausesResumesAndRestartsAfterEnd() {
        PlayerActivity activity = playing("v312");
        View pause = activity.findViewById(R.id.player_pause_id);
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(mp(activity).isPlaying());
        assertEquals(View.VISIBLE, pause.getVisibility());
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(mp(activity).isPlaying());
        assertEquals(View.GONE, pause.getVisibility());

        // Eleven seconds run past the 10 s clip, reaching PLAYBACK_COMPLETED; the centre key then
        // prepares the player again instead of resuming.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(mp(activity)).getState());
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(mp(activity)).getState());
        assertTrue(waitFor(() -> mp(activity).isPlaying()));
    }

    @Test
    public void upAndDownChangeVolume() {
        PlayerActivity activity = open("v321").get();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // From 5, one up gives 6 and two downs give 4: each key moves the music stream one step.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        press(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void screenOffPauses() {
        PlayerActivity activity = playing("v324");
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Idling delivers the queued broadcast to the screen's receiver before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(mp(activity).isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.player_pause_id).getVisibility());
    }
}
