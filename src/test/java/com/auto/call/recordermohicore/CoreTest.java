/*
 * Robolectric tests of the recorder core. They cover a manual recording driven through the main
 * screen's dialog, the WAV and AAC writers fed by a shadowed audio source, duration text in both
 * directions, a recording's cloud state, the comment store's rows and files, and the record and
 * ignore lists chosen from the details screen. State passes through the app's preferences and the
 * store, and helpers open the store writable, open the dialog and toggle recording.
 */
package com.auto.call.recordermohicore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.ViewGroup;
import android.widget.ListView;

import com.auto.call.recordermohi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each call opens a new writable store, which the caller must close.
     */
    private CommentStore store() {
        CommentStore store = new CommentStore(app);
        store.openWritable();
        return store;
    }

    /** Opens the manual recording dialog from the main screen's toolbar. */
    private Activity openDialog() {
        // Marking the welcome as shown keeps the main screen from starting the wizard; the
        // confirmed flag is also set before the activity is built.
        PrefsHelper.putBoolean(app, "welcome_shown", true);
        PrefsHelper.setConfirmed(app, true);
        // setup() takes the activity through create, start and resume, so its menu exists for the
        // click.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.manual_recording);
        return activity;
    }

    private void toggle() {
        ManualRecordingDialog.toggleButton.performClick();
        // Idling the main looper runs what the click posted, so the recorder's state is settled
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void manualRecordingIsStoredAndOpensItsDetailsAndComments() {
        // a folder that can't be created: a WAV start fails as the other formats do, storing nothing
        PrefsHelper.putString(app, "recording_path", "/dev/null/rec");
        // "2" is the WAV format, as in the format test; "0" below gives a .3gp file.
        PrefsHelper.putString(app, "file_type", "2");
        Activity activity = openDialog();
        // opened again, the dialog replaces the first, which is dismissed, not just hidden
        Dialog first = ManualRecordingDialog.getInstance().dialog;
        shadowOf(activity).clickMenuItem(R.id.manual_recording);
        assertTrue(shadowOf(first).hasBeenDismissed());
        toggle();
        // The failed start leaves nothing recording and opens no details screen.
        assertFalse(AppTracker.getInstance(app).isRecording);
        assertNull(shadowOf(app).getNextStartedActivity());
        // A writable folder and the default format let the next start succeed.
        PrefsHelper.putString(app, "recording_path", BroadcastHelper.defaultRecordingPath);
        PrefsHelper.putString(app, "file_type", "0");

        toggle();
        assertTrue(AppTracker.getInstance(app).isRecording);
        toggle();
        assertFalse(AppTracker.getInstance(app).isRecording);

        CommentStore store = store();
        CallRecord rec = store.getLastRecording();
        // Only one row exists, so the failed WAV start stored none.
        assertEquals(1, store.getRecordings(0).size());
        store.close();
        // Status 0 is a fresh recording not yet saved; Save on the details screen turns it into 1.
        assertEquals(0, rec.getStatus());
        assertTrue(rec.getPath().startsWith(BroadcastHelper.defaultRecordingPath + "/"));
        assertTrue(rec.getPath().endsWith(".3gp"));
        // Stopping opened the details screen for the newest recording, with the count-down on.
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(RecordingDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertTrue(details.getBooleanExtra("load-last", false));
        assertTrue(details.getBooleanExtra("count_down", false));
        // no name and no number: the Inbox row reads as the details title does
        String title = Robolectric.buildActivity(RecordingDetailsActivity.class, details).setup().get().getTitle().toString();
        assertEquals(app.getString(R.string.unknown), title);
        // The Inbox fills its list through posted work, so the looper runs before the first row is
        // read.
        ShadowLooper.idleMainLooper();
        ListView inbox = ((ListFragment) ((MainActivity) activity).getSupportFragmentManager().getFragments().get(0)).getListView();
        assertEquals(title, ((Map<?, ?>) inbox.getAdapter().getItem(0)).get("name"));

        ((ViewGroup) ManualRecordingDialog.toggleButton.getParent()).getChildAt(1).performClick();
        Intent comments = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(rec.getId(), comments.getIntExtra("id", -1));
    }

    /** Records in the format until the file holds more than the given bytes; returns the stored file. */
    private File record(String fileType, String extension, int bytes) throws InterruptedException {
        PrefsHelper.putString(app, "file_type", fileType);
        toggle();
        File dir = new File(BroadcastHelper.defaultRecordingPath);
        // At most 200 rounds of 50 ms, about 10 s; if the size is never reached, recording is
        // stopped all the same.
        for (int i = 0; i < 200; i++) {
            File[] files = dir.listFiles((d, n) -> n.endsWith(extension));
            if (files.length > 0 && files[0].length() > bytes) {
                break;
            }
            Thread.sleep(50);
        }
        toggle();
        CommentStore store = store();
        // The returned file is the path of the store's last row, not the polled file.
        File file = new File(store.getLastRecording().getPath());
        store.close();
        assertTrue(file.getName().endsWith(extension));
        return file;
    }

    @Test
    public void lowLevelFormatsWriteAmplifiedWavAndAdtsAac() throws Exception {
        // Each read takes 50 ms and gives samples of value 1000; +6 dB roughly doubles them.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override public int readInByteArray(byte[] buf, int offset, int size, boolean blocking) {
                // Fills the buffer two bytes at a time; with an odd size the last byte stays as it
                // was.
                for (int i = offset; i + 1 < offset + size; i += 2) {
                    buf[i] = (byte) 0xE8;
                    buf[i + 1] = 0x03;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ex) {
                    // If interrupted while sleeping, the source reports -1, so the reading loop
                    // can end.
                    return -1;
                }
                return size;
            }
        });
        // 6 dB is a factor of 10^(6/20), about 1.995, so a sample of 1000 becomes about 1995.
        PrefsHelper.putInt(app, "low-level-recording-gain-decibels", 6);
        openDialog();

        // 44 bytes is the WAV header, so waiting past it means audio data has begun.
        File wav = record("2", ".wav", 44);
        RandomAccessFile in = new RandomAccessFile(wav, "r");
        // 46 bytes are the 44-byte header plus the first 16-bit sample.
        byte[] header = new byte[46];
        in.readFully(header);
        in.close();
        ByteBuffer b = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(header, 0, 4));
        // Offset 4 holds the file length minus 8 and offset 40 holds the data length, the length
        // minus 44: a 2000-byte file gives 1992 and 1956.
        assertEquals(wav.length() - 8, b.getInt(4));
        assertEquals(wav.length() - 44, b.getInt(40));
        // The first sample, read little-endian, must be 1997 within 2, that is 1995 to 1999, and
        // the amplified 1995 meets this.
        assertEquals(1997, b.getShort(44), 2);

        in = new RandomAccessFile(record("4", ".aac", 7), "r");
        assertEquals(0xFF, in.read());
        assertEquals(0xF9, in.read());
        in.close();
    }

    @Test
    public void durationsConvertBothWays() {
        // 3723000 ms is 3600000 + 120000 + 3000, one hour, two minutes and three seconds.
        assertEquals("01:02:03", BroadcastHelper.formatDuration(3723000L));
        assertEquals(3723000, BroadcastHelper.parseDuration("01:02:03"));
        // Two fields are read as minutes and seconds: 2 × 60000 + 5000 = 125000; an empty string
        // gives 0.
        assertEquals(125000, BroadcastHelper.parseDuration("02:05"));
        assertEquals(0, BroadcastHelper.parseDuration(""));
    }

    @Test
    public void cloudLocationFollowsUploadAndDownload() {
        CallRecord local = new CallRecord(app, 1, "", BroadcastHelper.defaultRecordingPath + "/a/b.amr", "555",
                0L, 1, null, 0, 0, 1000, "", 0, null, null);
        assertTrue(local.isLocal());
        assertFalse(local.isInCloud());
        // The path relative to the recording folder is placed under a CallRecordings folder.
        assertEquals("CallRecordings/a/b.amr", local.getFilePath());
        local.setRemotePath("/CallRecordings/a/b.amr");
        // A remote path without the uploaded flag counts as an upload in progress.
        assertTrue(local.isUploading());
        assertEquals("/CallRecordings/a", local.getRemoteFolder());
        local.setUploaded(true);
        // 2 means local and in the cloud; the other tests store 0 for local only and 1 for cloud
        // only.
        assertEquals(2, local.getCloudLocation());
        assertFalse(local.isUploading());
        // The metadata name is the relative path with its slashes turned into underscores plus
        // .meta, inside the metadata folder.
        assertEquals(CallRecord.getMetadataFolder() + "/CallRecordings_a_b.amr.meta", local.buildMetadataPath());

        CallRecord cloud = new CallRecord("", "x.amr", "555", 0L, 1, 1000, "s", "n", 1, "/x.amr", "/m");
        // A record built from cloud data comes out saved, with status 1, and has no local file
        // until it is downloaded.
        assertEquals(1, cloud.getStatus());
        assertFalse(cloud.isLocal());
        cloud.setDownloaded(true);
        assertTrue(cloud.isLocal() && cloud.isInCloud());
        // The player compares the name with "" by reference.
        assertSame("", cloud.getName(app));
        // With no readable file the size shows as 0Bytes.
        assertEquals("0Bytes", cloud.getFormattedSize());
    }

    @Test
    public void storeKeepsRecordingsCommentsAndCloudState() throws Exception {
        // A real file lets the test check that deleteRecording removes it.
        File file = new File(BroadcastHelper.defaultRecordingPath, "old.amr");
        file.getParentFile().mkdirs();
        file.createNewFile();
        CommentStore store = store();
        int older = store.addRecording(new CallRecord(app, -1, "", file.getPath(), "555", 1000L, 0, null, 0, 0,
                4000, "", 0, null, null));
        int newer = store.addRecording(new CallRecord("", "c.amr", "777", 2000L, 1, 3000, "Hi", "note", 1, "/c.amr", "/m"));
        // The last id belongs to the most recently added row, the newer one.
        assertEquals(newer, store.getLastRecordId());
        assertEquals("Hi", store.getSubject(newer));
        // A record added with an empty comment reads back an empty note, not null.
        assertEquals("", store.getNote(older));
        store.setComment(older, "Subject", "Body");
        assertEquals("Body", store.getNote(older));

        CallRecord rec = store.getRecording(older);
        // Saving sets the older row's status to saved, so both rows are listed under status 1.
        store.saveRecording(rec);
        assertEquals(2, store.getRecordings(1).size());
        assertEquals(older, store.getRecordingsByNumber("555").get(0).getId());
        rec.setRemotePath("/old.amr");
        rec.setUploaded(true);
        // update writes the cloud state and keeps the comment set earlier.
        store.update(rec);
        assertEquals("Subject", store.getSubject(older));
        assertEquals(2, store.getRecording(older).getCloudLocation());

        // Clearing sync state drops rows that exist only in the cloud and resets local rows to
        // local with no remote path.
        store.clearSyncState();
        assertNull(store.getRecording(newer));
        rec = store.getRecording(older);
        assertEquals(0, rec.getCloudLocation());
        assertNull(rec.getRemotePath());

        // Deleting here removes the row, its comment and the file on disk.
        store.deleteRecording(rec, true, true);
        assertNull(store.getRecording(older));
        assertEquals("", store.getSubject(older));
        assertFalse(file.exists());
        store.close();
    }

    @Test
    public void detailsListChoiceFollowsDefaultMode() {
        // The activity is only constructed, not created, so the test sets its field and calls its
        // method directly.
        RecordingDetailsActivity details = Robolectric.buildActivity(RecordingDetailsActivity.class).get();
        details.m_ContactId = 7;
        // With no default mode set, the contact goes on the ignore list.
        details.addToModeList("key");
        assertTrue(IgnoreList.getInstance(app).contains(7));
        assertFalse(RecordList.getInstance(app).contains(7));
        // Removed again so that the next call starts from empty lists.
        IgnoreList.getInstance(app).remove(app, 7);
        assertFalse(IgnoreList.getInstance(app).contains(7));

        // Default mode "1" sends the same call to the record list instead.
        PrefsHelper.putString(app, "default_mode", "1");
        details.addToModeList("key");
        assertTrue(RecordList.getInstance(app).contains(7));
        assertFalse(IgnoreList.getInstance(app).contains(7));
    }
}
