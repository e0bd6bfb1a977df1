/*
 * Exercises both call-recording players under Robolectric against a three-second recording written
 * before every test. PlayerActivity is driven through the MediaPlayer shadow, which takes its
 * duration from writeRecording. PlayerActivityLowLevel gets the same PCM bytes through the
 * MediaExtractor, MediaCodec and AudioTrack shadows. Each test builds its screen from intent(),
 * idles the main looper so work posted during setup runs, and reads play or pause from icon().
 */
package com.auto.call.recordermohicore.player;

import static android.os.Looper.getMainLooper;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaFormat;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.auto.call.recordermohi.R;
import com.auto.call.recordermohicore.CallRecord;
import com.auto.call.recordermohicore.CommentStore;
import com.auto.call.recordermohicore.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Length of the recording in milliseconds. It sizes the WAV, is the duration the shadow player
     * reports, and is expected as the seek bar's maximum.
     */
    private static final int DURATION = 3000;
    /**
     * Every sample has this value, so the first sample the low-level player writes shows any gain
     * it applied.
     */
    private static final short SAMPLE = 1000;

    private final Context context = RuntimeEnvironment.getApplication();
    private String path;
    /**
     * The data chunk alone, without the 44-byte header, as the extractor shadow hands it to the
     * decoder.
     */
    private byte[] pcm;

    /** Writes three seconds of 8 kHz mono 16-bit WAV and registers it with the media shadows. */
    @Before
    public void writeRecording() throws IOException {
        // 44 header bytes plus 2 bytes a sample × 8 samples a millisecond × 3000 ms, which gives
        // 48000 bytes of audio.
        ByteBuffer wav = ByteBuffer.allocate(44 + 2 * 8 * DURATION).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own 8 bytes. The fmt chunk is 16 bytes: PCM
        // (format 1), 1 channel, 8000 Hz, 16000 bytes a second (8000 × 2), 2-byte frames and 16
        // bits.
        wav.put("RIFF".getBytes()).putInt(wav.capacity() - 8).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(2 * 8 * DURATION);
        while (wav.hasRemaining())
            wav.putShort(SAMPLE);
        File file = new File(context.getCacheDir(), "call.wav");
        Files.write(file.toPath(), wav.array());
        path = file.getPath();
        pcm = java.util.Arrays.copyOfRange(wav.array(), 44, wav.capacity());
        // A preparation delay of 0 lets prepare finish at once, and the duration matches the file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path),
                new ShadowMediaPlayer.MediaInfo(DURATION, 0));
    }

    /**
     * Both player screens read the same extras. Duration is in milliseconds, and id is the
     * CommentStore row whose subject and comment the screen shows.
     */
    private Intent intent(Class<? extends Activity> screen, int id) {
        return new Intent(context, screen).putExtra("id", id).putExtra("contactkey", "")
                .putExtra("filepath", path).putExtra("name", "Alice").putExtra("duration", DURATION);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int icon(PlayerActivity activity) {
        // getCreatedFromResId gives the resource the drawable came from, so a test can tell
        // ic_play from ic_pause.
        return shadowOf(activity.playPauseButton.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playsPausesSeeksAndFinishesWithBothPages() {
        // The row is saved and the store closed before the screen starts, so the screen finds the
        // subject and comment under the returned id.
        CommentStore store = new CommentStore(context);
        store.openWritable();
        int id = store.addRecording(new CallRecord("Alice", path, "555", 0L, 0, DURATION,
                "Budget", "Call back on Monday", 0, null, null));
        store.close();

        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class,
                intent(PlayerActivity.class, id)).setup().get();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.player.isPlaying());
        assertEquals(R.drawable.ic_pause, icon(activity));
        assertTrue(activity.findViewById(R.id.viewPlayer).getKeepScreenOn());
        assertEquals("Alice", text(activity, R.id.playerName));
        assertEquals("Budget", text(activity, R.id.playerSubject));
        assertEquals("Call back on Monday", text(activity, R.id.playerComment));
        assertEquals(DURATION, activity.positionSeekBar.getMax());

        // The seek bar follows the player every 200 ms.
        ShadowLooper.idleMainLooper(1500, MILLISECONDS);
        // The last update may lag the clock by up to one 200 ms step, so 1300 is the lowest
        // progress accepted after 1500 ms.
        assertTrue(activity.positionSeekBar.getProgress() > 1300);
        // The label shows hours, minutes and whole seconds, so a position between 1300 and 1500 ms
        // reads as one second.
        assertEquals("00:00:01", activity.positionText.getText().toString());

        activity.playPauseButton.performClick();
        assertFalse(activity.player.isPlaying());
        assertEquals(R.drawable.ic_play, icon(activity));
        assertFalse(activity.findViewById(R.id.viewPlayer).getKeepScreenOn());

        // Calls the listener as a user drag (fromUser true) while paused; the label follows at
        // once.
        shadowOf(activity.positionSeekBar).getOnSeekBarChangeListener()
                .onProgressChanged(activity.positionSeekBar, 2000, true);
        assertEquals("00:00:02", activity.positionText.getText().toString());

        activity.playPauseButton.performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.player.isPlaying());
        // idle() runs queued work without moving the clock, so the resumed player still reports
        // exactly the 2000 ms it was moved to.
        assertEquals(2000, activity.player.getCurrentPosition());
        assertEquals(R.drawable.ic_pause, icon(activity));

        // 2000 + 1200 = 3200 ms passes the 3000 ms end, so completion is expected to reset the bar
        // and label and show play again.
        ShadowLooper.idleMainLooper(1200, MILLISECONDS);
        assertFalse(activity.player.isPlaying());
        assertEquals(0, activity.positionSeekBar.getProgress());
        assertEquals("00:00:00", activity.positionText.getText().toString());
        assertEquals(R.drawable.ic_play, icon(activity));
        assertFalse(activity.findViewById(R.id.viewPlayer).getKeepScreenOn());
    }

    @Test
    public void unreadableRecordingLeavesThePlayButton() {
        // setDataSource for this path now throws. No store row with id 1 exists in this test.
        ShadowMediaPlayer.addException(DataSource.toDataSource(path), new IOException("unreadable"));
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class,
                intent(PlayerActivity.class, 1)).setup().get();
        shadowOf(getMainLooper()).idle();
        assertNull(activity.player);
        assertEquals(R.drawable.ic_play, icon(activity));
    }

    @Test
    public void lowLevelPlayerAmplifiesAfterTheWarningAndPausesOnUnplug() throws Exception {
        PrefsHelper.putString(context, "audio-player-impl", "player-custom");
        // One raw audio track, 8000 Hz mono, whose samples are the pcm bytes.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path),
                MediaFormat.createAudioFormat("audio/raw", 8000, 1), pcm);
        // The decoder takes one permit a buffer, so playback lasts as long as the test wants.
        CountDownLatch decoding = new CountDownLatch(1);
        Semaphore buffers = new Semaphore(0);
        // 1024-byte input and output buffers. The callback copies input to output unchanged, so
        // only the player's gain can alter a sample.
        ShadowMediaCodec.addDecoder("audio/raw", new ShadowMediaCodec.CodecConfig(1024, 1024, (in, out) -> {
            // Signals that the first buffer reached the decoder; the test waits for this before
            // checking the player.
            decoding.countDown();
            buffers.acquireUninterruptibly();
            out.put(in);
        }));
        short[] heard = new short[1];
        CountDownLatch written = new CountDownLatch(1);
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            // Keeps the first little-endian 16-bit sample of the latest write.
            heard[0] = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getShort();
            written.countDown();
        });

        ActivityController<PlayerActivityLowLevel> controller = Robolectric.buildActivity(
                PlayerActivityLowLevel.class, intent(PlayerActivityLowLevel.class, 1)).setup();
        PlayerActivityLowLevel activity = controller.get();
        shadowOf(getMainLooper()).idle();
        assertTrue(decoding.await(5, SECONDS));
        assertTrue(activity.player.isCustomDecoder());
        assertTrue(activity.player.isPlaying());

        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // With the music stream already at its maximum, volume-up is expected to open the loudness
        // warning rather than raise the volume.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        FragmentManager fm = activity.getSupportFragmentManager();
        KeyEvent volumeUp = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volumeUp);
        shadowOf(getMainLooper()).idle();
        LoudnessWarningDialog warning = (LoudnessWarningDialog) fm.findFragmentByTag("loudness-warning");
        ((AlertDialog) warning.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        LoudnessDialog loudness = (LoudnessDialog) fm.findFragmentByTag("loudness");
        // Six presses are expected to store a gain of 6 dB.
        for (int i = 0; i < 6; i++)
            loudness.getDialog().dispatchKeyEvent(volumeUp);
        loudness.getDialog().dispatchKeyEvent(back);
        shadowOf(getMainLooper()).idle();
        assertNull(fm.findFragmentByTag("loudness"));
        assertEquals(6, PrefsHelper.getInt(context, "low-level-recording-gain-decibels", 0));

        // Once confirmed, the key opens the loudness picker straight away, at the stored gain.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volumeUp);
        shadowOf(getMainLooper()).idle();
        assertNull(fm.findFragmentByTag("loudness-warning"));
        loudness = (LoudnessDialog) fm.findFragmentByTag("loudness");
        assertEquals(6, loudness.seekBar.getProgress());
        loudness.getDialog().dispatchKeyEvent(back);
        shadowOf(getMainLooper()).idle();

        // The first output comes after the second input buffer.
        buffers.release(2);
        assertTrue(written.await(5, SECONDS));
        // 6 dB gives 1000 × 2^(6/6.014) ≈ 1996.8, which the cast truncates to 1996.
        assertEquals((short) (SAMPLE * Math.pow(2, 6 / 6.014)), heard[0]);
        assertTrue(activity.player.isPlaying());

        // An unplug broadcast (state 0) is expected to pause playback.
        activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        shadowOf(getMainLooper()).idle();
        assertFalse(activity.player.isPlaying());
        assertEquals(R.drawable.ic_play, icon(activity));

        // the picker hides itself after the screen saved its state, on the UI thread
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volumeUp);
        shadowOf(getMainLooper()).idle();
        loudness = (LoudnessDialog) fm.findFragmentByTag("loudness");
        // Pausing, saving state and stopping first means the hide comes after onSaveInstanceState,
        // when an ordinary fragment commit is no longer allowed.
        controller.pause().saveInstanceState(new Bundle()).stop();
        // join() waits for the task's own thread; idle() then runs what it posted to the main
        // looper.
        Thread timer = new Thread(new AutoHideTask(loudness));
        timer.start();
        timer.join();
        shadowOf(getMainLooper()).idle();
        assertNull(fm.findFragmentByTag("loudness"));
        // Releases the decoder callback still blocked on the semaphore. 48000 bytes in 1024-byte
        // buffers need 47 buffers, fewer than 100 permits.
        buffers.release(100);
        controller.destroy();
    }

    @Test
    public void lowLevelPlayerPlaysStereoToTheLastSample() throws Exception {
        PrefsHelper.putString(context, "audio-player-impl", "player-custom");
        // Two channels turn the same 48000 bytes into 12000 frames, which is 1.5 s at 8000 Hz.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path),
                MediaFormat.createAudioFormat("audio/raw", 8000, 2), pcm);
        ShadowMediaCodec.addDecoder("audio/raw", new ShadowMediaCodec.CodecConfig(1024, 1024, (in, out) -> out.put(in)));
        // heard[0] keeps the channel count of the track written to, and heard[1] totals the bytes
        // written.
        int[] heard = new int[2];
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            heard[0] = format.getChannelCount();
            heard[1] += data.length;
        });
        ActivityController<PlayerActivityLowLevel> controller = Robolectric.buildActivity(
                PlayerActivityLowLevel.class, intent(PlayerActivityLowLevel.class, 1)).setup();
        // Polls for up to 500 × 10 ms = 5 s, idling the main looper each time so the end of
        // playback can reach the button.
        for (int i = 0; i < 500 && icon(controller.get()) != R.drawable.ic_play; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(R.drawable.ic_play, icon(controller.get())); // playback finished
        controller.pause().stop().destroy();
        assertEquals(2, heard[0]);
        // Every byte arrives, including the 896-byte tail left after 46 full 1024-byte buffers
        // (48000 = 46 × 1024 + 896).
        assertEquals(pcm.length, heard[1]);
    }
}
