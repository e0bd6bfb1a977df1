/*
 * Robolectric tests of the recording details screen, driven through its menu list and buttons:
 * showing a stored recording, save, delete, starting other screens, a known contact's items, the
 * count-down after recording, playback, and cloud upload, delete and download. Each test stores a
 * recording in the comment store, opens the screen on it and checks the store, the files and the
 * activities started. Cloud work runs on worker threads, so results are awaited while the main
 * looper runs what they post.
 */
package com.auto.call.recordermohicore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.auto.call.recordermohi.R;
import com.auto.call.recordermohicore.cloud.CloudServiceFactory;
import com.auto.call.recordermohicore.player.PlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File file = new File(BroadcastHelper.defaultRecordingPath, "call.amr");
    private final File cloudCopy = new File(app.getFilesDir(), "cloud/CallRecordings/call.amr");

    /** One contact, "Ann" (id 7, key "ann-key"), whatever number is looked up. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] cols, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(cols);
            Object[] row = new Object[cols.length];
            for (int i = 0; i < cols.length; i++) {
                // Columns other than _id and lookup all read Ann, so any name or number column
                // yields that text.
                row[i] = cols[i].equals("_id") ? (Object) 7L : cols[i].equals("lookup") ? "ann-key" : "Ann";
            }
            // One row comes back whatever the URI or selection, so every lookup finds the contact.
            c.addRow(row);
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @After
    public void forgetCloudType() {
        // Resets the chosen cloud service so a linked cloud doesn't carry into the next test.
        new CloudServiceFactory(app).setServiceType(-1);
    }

    /** Stores an incoming 65-second recording of 5551234 with a 2 KB file (unless cloud only). */
    private CallRecord store(int status, int cloudLocation) throws IOException {
        // Cloud only (1) writes the bytes to the cloud copy and leaves the local file absent; any
        // other location writes the local file.
        File copy = cloudLocation == 1 ? cloudCopy : file;
        copy.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(copy)) {
            out.write(new byte[2048]);
        }
        CallRecord rec = new CallRecord(app, 0, "", file.getPath(), "5551234", 1700000000000L, status, null, 0,
                0, 65000, "Budget", cloudLocation, cloudLocation == 0 ? null : "CallRecordings/call.amr", null);
        CommentStore store = new CommentStore(app);
        store.openWritable();
        // The record is read back so it carries the id that the store assigned.
        rec = store.getRecording(store.addRecording(rec));
        store.close();
        return rec;
    }

    private CallRecord reload(CallRecord rec) {
        CommentStore store = new CommentStore(app);
        store.open();
        try {
            return store.getRecording(rec.getId());
        } finally {
            store.close();
        }
    }

    private RecordingDetailsActivity open(Intent intent) {
        return Robolectric.buildActivity(RecordingDetailsActivity.class, intent).setup().get();
    }

    private RecordingDetailsActivity open(CallRecord rec) {
        return open(RecordingDetailsActivity.createIntent(app, rec));
    }

    private void click(RecordingDetailsActivity a, String title) {
        assertTrue("no menu item " + title, hasItem(a, title));
        ListView lv = (ListView) a.findViewById(android.R.id.list);
        // Items are found by their shown title, so a title missing from the menu fails the assert
        // above instead of clicking a wrong row.
        int i = ((DetailsMenuAdapter) lv.getAdapter()).getPosition(title);
        lv.performItemClick(null, i, i);
        // The click's posted work runs before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean hasItem(RecordingDetailsActivity a, String title) {
        ListView lv = (ListView) a.findViewById(android.R.id.list);
        // A negative position means the title isn't in the menu, which lets tests watch items come
        // and go.
        return ((DetailsMenuAdapter) lv.getAdapter()).getPosition(title) >= 0;
    }

    private void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers Yes in a MutableDialog (the mobile-data warning, the cloud delete). */
    private void confirmMutable() {
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a worker thread's result, running what it posts to the UI thread. */
    private void await(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds of 10 ms, about 3 s, each followed by running the main looper's queue
        // so that results posted by the worker are applied.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private Intent next(RecordingDetailsActivity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private void linkCloud() {
        // Service type 0 is the one whose items read Dropbox; type 1 reads Google Drive, as the
        // save test shows.
        linkCloud(0);
    }

    private void linkCloud(int serviceType) {
        new CloudServiceFactory(app).setServiceType(serviceType);
        // The stored key and secret make the service count as linked for the screen.
        PrefsHelper.putString(app, "dropbox_auth_key", "key");
        PrefsHelper.putString(app, "dropbox_auth_secret", "secret");
    }

    @Test
    public void showsTheRecording() throws Exception {
        CallRecord rec = store(1, 0);
        RecordingDetailsActivity a = open(rec);
        // With no matching contact the title is just the number.
        assertEquals("5551234", a.getTitle().toString());
        assertEquals("Budget", ((TextView) a.findViewById(R.id.call_subject)).getText().toString());
        assertEquals(rec.getFormattedTime(a, true), ((TextView) a.findViewById(R.id.call_time_txt)).getText().toString());
        assertEquals("00:01:05", ((TextView) a.findViewById(R.id.recording_duration_txt)).getText().toString());
        assertEquals("amr 2.0KB", ((TextView) a.findViewById(R.id.call_size_txt)).getText().toString());
        // The icon follows the call's direction, incoming here.
        assertEquals(R.drawable.in_call,
                shadowOf(((ImageView) a.findViewById(R.id.imageView2)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void saveMarksTheRecordingSaved() throws Exception {
        CallRecord rec = store(0, 0);
        RecordingDetailsActivity a = open(rec);
        click(a, "Save");
        // Save turns status 0 into 1 and closes the screen.
        assertEquals(1, reload(rec).getStatus());
        assertTrue(a.isFinishing());
    }

    @Test
    public void saveWithCloudLinkedCanUploadAndAlwaysDoSo() throws Exception {
        linkCloud(1);
        CallRecord rec = store(0, 0);
        ActivityController<RecordingDetailsActivity> screen =
                Robolectric.buildActivity(RecordingDetailsActivity.class, RecordingDetailsActivity.createIntent(app, rec)).setup();
        click(screen.get(), "Save");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        CheckBox too = (CheckBox) dialog.findViewById(R.id.cb_save_to_cloud_too);
        CheckBox always = (CheckBox) dialog.findViewById(R.id.cb_automatic_save_to_cloud);
        assertEquals("Save to Google Drive too", too.getText().toString());
        assertEquals("Always save to Google Drive", always.getText().toString());
        // The always choice stays disabled until the upload too is checked.
        assertFalse(always.isEnabled());
        too.setChecked(true);
        assertTrue(always.isEnabled());
        always.setChecked(true);
        // Save closes the screen while the upload runs; the upload's end must leave it alone.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only one queued task runs, so the screen's finishing is checked before later posts are
        // handled.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        await(() -> reload(rec).getCloudLocation() == 2);
        Thread.sleep(100); // the menu rebuild is posted just after the store update
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, reload(rec).getStatus());
        assertTrue(cloudCopy.exists());
        // The metadata path is relative to the cloud root, two folders above the uploaded file.
        assertTrue(new File(cloudCopy.getParentFile().getParentFile(), reload(rec).getMetadataPath()).exists());

        // "always" was chosen: the next Save uploads without asking
        CallRecord next = store(0, 0);
        click(open(next), "Save");
        // The latest alert is the upload's progress dialog, not the save dialog with its check
        // boxes.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
        await(() -> reload(next).getCloudLocation() == 2);
        assertEquals(1, reload(next).getStatus());
    }

    @Test
    public void deleteRemovesEntryAndFile() throws Exception {
        CallRecord rec = store(1, 0);
        RecordingDetailsActivity a = open(rec);
        // Delete asks first; Yes in the alert removes the row and the local file.
        click(a, "Delete");
        confirm();
        assertNull(reload(rec));
        assertFalse(file.exists());
        assertTrue(a.isFinishing());
    }

    @Test
    public void shareEditCallAndHistoryStartTheirScreens() throws Exception {
        CallRecord rec = store(1, 0);
        RecordingDetailsActivity a = open(rec);
        click(a, "Share");
        // Share opens a chooser, Call dials the number, history lists calls filtered by it, and
        // Add to contacts starts an insert.
        assertEquals(Intent.ACTION_CHOOSER, next(a).getAction());
        click(a, "Call");
        assertEquals(Uri.parse("tel:5551234"), next(a).getData());
        click(a, "Calls history");
        Intent history = next(a);
        assertEquals(ListActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("5551234", history.getStringExtra("phoneNumber"));
        click(a, "Add to contacts");
        assertEquals(Intent.ACTION_INSERT, next(a).getAction());

        click(a, "Edit comment");
        Intent edit = next(a);
        assertEquals(rec.getId(), edit.getIntExtra("id", -1));
        // The comment screen is built from the started intent and edits the same row.
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, edit).setup().get();
        EditText subject = (EditText) comments.findViewById(R.id.comment_subject);
        assertEquals("Budget", subject.getText().toString());
        subject.setText("Rent");
        ((EditText) comments.findViewById(R.id.comment_note)).setText("call back");
        comments.findViewById(R.id.comment_save).performClick();
        assertEquals("Rent", reload(rec).getCommentSubject());
        assertEquals("call back", reload(rec).getCommentBody());
        assertTrue(comments.isFinishing());
    }

    @Test
    public void knownContactGetsCardAndListItems() throws Exception {
        // Registers the fake provider under the contacts authority, so the screen finds Ann for
        // the number.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        RecordingDetailsActivity a = open(store(1, 0));
        // A known contact puts the name before the number.
        assertEquals("Ann (5551234)", a.getTitle().toString());
        click(a, "Contact card");
        // The card's URI ends with the contact's lookup key.
        assertTrue(next(a).getData().toString().endsWith("/ann-key"));
        a.findViewById(R.id.imageView1).performClick();
        assertEquals(Intent.ACTION_VIEW, next(a).getAction());

        // The ignore entry toggles: each choice is confirmed and changes the list for contact id
        // 7.
        click(a, "Don't record this contact");
        confirm();
        assertTrue(IgnoreList.getInstance(app).contains(7));
        click(a, "Record this contact");
        confirm();
        assertFalse(IgnoreList.getInstance(app).contains(7));

        // autosave is a pro feature: the free app offers the market instead
        click(a, "Always save this contact's calls (only in pro)");
        assertEquals(app.getString(R.string.redirect_to_google_play),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void countDownShowsSecondsThenHides() throws Exception {
        // The recording is stored but not passed in; load-last makes the screen open the newest
        // row.
        store(0, 0);
        // as the recorder opens it after a recording
        RecordingDetailsActivity a = open(new Intent(app, RecordingDetailsActivity.class)
                .putExtra("load-last", true).putExtra("count_down", true));
        assertEquals("5551234", a.getTitle().toString());
        TextView countDown = (TextView) a.findViewById(R.id.count_down);
        assertEquals(View.VISIBLE, countDown.getVisibility());
        // The count starts at 10, and the view hides once 11 s have passed on the looper's clock.
        assertEquals("10", countDown.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(View.GONE, countDown.getVisibility());
        assertTrue(a.m_CountDownFinished);

        // sharing from this screen is for the pro app
        click(a, "Share (only in pro)");
        assertEquals(app.getString(R.string.redirect_to_google_play),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The market prompt replaces the share chooser, so no activity starts.
        assertNull(next(a));
    }

    @Test
    public void playsInTheAppAndInAnotherApp() throws Exception {
        RecordingDetailsActivity a = open(store(1, 0));
        // btnPlay opens the app's player with the file path; playerView hands the file to another
        // app as audio/amr.
        a.findViewById(R.id.btnPlay).performClick();
        Intent player = next(a);
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(file.getPath(), player.getStringExtra("filepath"));
        a.findViewById(R.id.playerView).performClick();
        Intent view = next(a);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("audio/amr", view.getType());
    }

    @Test
    public void uploadThenDeleteEverywhere() throws Exception {
        linkCloud();
        CallRecord rec = store(1, 0);
        RecordingDetailsActivity a = open(rec);
        click(a, "Upload to Dropbox");
        // The upload is confirmed in the mobile-data warning and runs in the background; the menu
        // item vanishing marks its end.
        confirmMutable();
        await(() -> !hasItem(a, "Upload to Dropbox"));
        assertEquals(2, reload(rec).getCloudLocation());
        assertTrue(cloudCopy.exists());

        click(a, "Delete");
        // With the recording in the cloud, the delete dialog is the MutableDialog, and confirming
        // removes the row, the local file and the cloud copy.
        confirmMutable();
        assertNull(reload(rec));
        assertFalse(file.exists());
        assertFalse(cloudCopy.exists());
    }

    @Test
    public void cloudOnlyRecordingPlaysAndSavesOffline() throws Exception {
        linkCloud();
        CallRecord rec = store(1, 1);
        RecordingDetailsActivity a = open(rec);
        // a failed download says so
        File away = new File(cloudCopy.getPath() + ".away");
        cloudCopy.renameTo(away);
        a.findViewById(R.id.playerView).performClick();
        confirmMutable();
        // The error dialog comes from the worker's posted result, so it is awaited rather than
        // checked at once.
        await(() -> a.m_ErrorDialog.isShowing());

        // Once the copy is put back, the download succeeds and the player receives the temporary
        // copy under .tmp.
        away.renameTo(cloudCopy);
        a.findViewById(R.id.btnPlay).performClick();
        confirmMutable();
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertTrue(next(a).getStringExtra("filepath").endsWith("/.tmp/call.amr"));

        // Save offline downloads into the local path, after which the record is both local and in
        // the cloud.
        click(a, "Save offline");
        confirmMutable();
        await(() -> !hasItem(a, "Save offline"));
        assertTrue(file.exists());
        assertEquals(2, reload(rec).getCloudLocation());
    }
}
