/*
 * Tests the cloud layer, whose uploads land under files/cloud where the tests inspect them
 * directly. It covers the metadata codec's round trips and its path check, the Dropbox service's
 * file operations, and the settings screens' login, sync and logout flows. Before each test the
 * service type is reset to -1 and a real SyncService instance is set up to answer bind requests.
 * The type is reset again afterwards so one test's choice can't carry into the next. Sync finishes
 * off the main thread, so waitFor alternates idling the main looper with short sleeps.
 */
package com.auto.call.recordermohicore.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.preference.Preference;

import com.auto.call.recordermohicore.BroadcastHelper;
import com.auto.call.recordermohicore.CallRecord;
import com.auto.call.recordermohicore.CommentStore;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CloudTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Remote paths such as CallRecordings/up.amr resolve under this folder.
     */
    private final File cloud = new File(app.getFilesDir(), "cloud");
    /**
     * Recordings must live inside this folder. The codec rejects a path that climbs out of it.
     */
    private final String dir = BroadcastHelper.defaultRecordingPath;

    @Before
    public void bindSyncService() {
        new CloudServiceFactory(app).setServiceType(-1);
        SyncService service = Robolectric.setupService(SyncService.class);
        // Any bindService call for SyncService receives this instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SyncService.class), service.onBind(null));
    }

    @After
    public void forgetCloudType() {
        new CloudServiceFactory(app).setServiceType(-1);
    }

    /** Stores a saved recording of 5551234 whose 2 KB file is on the device only. */
    private CallRecord saved(String name) throws IOException {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        // Saved flag 1, duration 65000 and subject Offer. The subject comes back from
        // listRecordings.
        CallRecord rec = new CallRecord(app, 0, "", file.getPath(), "5551234", 1700000000000L, 1, null, 0, 1, 65000, "Offer", 0, null, null);
        CommentStore store = new CommentStore(app);
        store.openWritable();
        store.addRecording(rec);
        store.close();
        return rec;
    }

    /**
     * Polls up to 1000 times, 10 ms apart, about 10 seconds in all, idling the main looper each
     * round so posted callbacks run. It then asserts, so a condition that never holds fails the
     * test.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void metadataRoundTripsAndRejectsParentFolders() throws Exception {
        RecordingMetadataCodec codec = new RecordingMetadataCodec();
        // The remote path /CallRecordings/a.amr is encoded with the record and comes back
        // unchanged.
        CallRecord rec = new CallRecord("", dir + "/a.amr", "5551234", 1700000000000L, 1, 65000, "Offer", "Call back", 2, "/CallRecordings/a.amr", null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        codec.writeRecording(rec, out);
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("metapath", "/metadata/a.meta");
        // The metadata path is taken from the extra map, not from the encoded bytes.
        CallRecord read = codec.readRecording(new ByteArrayInputStream(out.toByteArray()), extra);
        assertEquals(rec.getPath(), read.getPath());
        assertEquals("/CallRecordings/a.amr", read.getRemotePath());
        assertEquals("/metadata/a.meta", read.getMetadataPath());
        assertEquals("5551234", read.getPhoneNumber());
        assertEquals(rec.getDate(), read.getDate());
        assertEquals(65000, read.getDuration());
        assertEquals(1, read.getCallType());
        assertEquals("Call back", read.getCommentBody());
        assertEquals(1, read.getCloudLocation()); // no file on the device

        // toMap's values, as strings, rebuild the record; without filepath the remote path serves
        HashMap<String, String> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : codec.toMap(rec).entrySet()) {
            map.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        assertEquals("Call back", codec.fromMap(map, extra).getCommentBody());
        map.remove("filepath");
        assertEquals(rec.getPath(), codec.fromMap(map, extra).getPath());

        out = new ByteArrayOutputStream();
        // Writing a record whose path climbs out of the recordings folder succeeds. Reading it
        // back must throw JSONException.
        codec.writeRecording(new CallRecord("", "../../etc/a.amr", "5551234", 0, 1, 0, "", "", 0, "/a.amr", null), out);
        try {
            codec.readRecording(new ByteArrayInputStream(out.toByteArray()), extra);
            fail("a path out of the recordings folder was read");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void dropboxServiceUploadsListsDownloadsAndDeletes() throws Exception {
        DropboxCloudService service = new DropboxCloudService(app);
        // connect, startAuth and finishAuth run in that order, and finishAuth must report success
        // before any upload.
        service.connect();
        service.startAuth();
        assertTrue(service.finishAuth());
        CallRecord rec = saved("up.amr");
        service.uploadFile(rec, null);
        service.uploadMetadata(rec);
        // The file keeps its name under CallRecordings, with the 2048 bytes that saved() wrote.
        assertEquals(2048, new File(cloud, "CallRecordings/up.amr").length());
        assertTrue(new File(cloud, rec.getMetadataPath()).exists());
        // After upload the record counts as both in the cloud and on the device.
        assertTrue(rec.isInCloud() && rec.isLocal());

        ArrayList<CallRecord> list = service.listRecordings();
        assertEquals(1, list.size());
        assertEquals(rec.getPath(), list.get(0).getPath());
        assertEquals("Offer", list.get(0).getCommentSubject());

        File copy = new File(app.getCacheDir(), "copy/up.amr");
        service.downloadFile(list.get(0), copy, false, null);
        assertEquals(2048, copy.length());

        service.deleteRecording(list.get(0));
        // Deleting the only recording also removes the emptied CallRecordings folder and the
        // metadata file.
        assertFalse(new File(cloud, "CallRecordings").exists());
        assertFalse(new File(cloud, rec.getMetadataPath()).exists());
        service.deleteRecording(list.get(0)); // already gone

        // a long comment: the encoded metadata outgrows a 1 KB pipe buffer
        char[] body = new char[3000];
        // A fixed seed makes the 3000 random letters the same on every run.
        Random random = new Random(1);
        for (int i = 0; i < body.length; i++) {
            body[i] = (char) ('a' + random.nextInt(26));
        }
        CallRecord commented = new CallRecord("", rec.getPath(), "5551234", 0, 1, 0, "Offer", new String(body), 0, "/CallRecordings/up.amr", null);
        // A separate thread with a 5 second join turns a writer stuck on a full buffer into a live
        // thread instead of a hung test. As a daemon thread, it can't keep the JVM running.
        Thread upload = new Thread(() -> {
            try {
                service.uploadMetadata(commented);
            } catch (CloudException e) {
                throw new RuntimeException(e);
            }
        });
        upload.setDaemon(true);
        upload.start();
        upload.join(5000);
        assertFalse(upload.isAlive());
        assertEquals(new String(body), service.listRecordings().get(0).getCommentBody());
    }

    /** Picks the service from the launcher's dialog and opens the settings screen it starts. */
    private ActivityController<CloudSettingsActivity> open(int serviceType) {
        // The launcher's list dialog maps the item index to the service type, 0 for Dropbox and 1
        // for Google Drive. The choice is stored before the settings activity starts.
        Activity host = Robolectric.setupActivity(Activity.class);
        CloudSettingsLauncher.launch(host);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(serviceType);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(CloudSettingsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(serviceType, new CloudServiceFactory(app).getServiceType());
        return Robolectric.buildActivity(CloudSettingsActivity.class, started).setup();
    }

    /** Logs in, which runs the first sync, and waits for the sync to finish. */
    private CloudSettingsFragment logIn(ActivityController<CloudSettingsActivity> controller) throws Exception {
        // A one-element array lets the anonymous receiver set a flag that the waiting lambda
        // reads.
        final boolean[] finished = {false};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finished[0] = true;
            }
        }, new IntentFilter("com.solsalia.broadcast.sync.finished"));
        // The settings fragment is placed in android.R.id.content.
        CloudSettingsFragment fragment = (CloudSettingsFragment) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        fragment.findPreference("dropbox_login").performClick();
        // After the login click, the activity goes through a pause and resume before the
        // sync-finished broadcast is awaited.
        controller.pause().resume();
        waitFor(() -> finished[0]);
        // Once sync has finished, the activity's progress dialog is closed.
        assertFalse(controller.get().progressDialog.isShowing());
        return fragment;
    }

    @Test
    public void userPicksDropboxLogsInSyncsAndLogsOut() throws Exception {
        CallRecord saved = saved("saved.amr");
        CommentStore store = new CommentStore(app);
        // This record exists only as a metadata file in the cloud folder, with no local file, so
        // sync must bring it in as cloud-only.
        CallRecord remote = new CallRecord("", dir + "/remote.amr", "5559876", 1600000000000L, 0, 3000, "Old", "", 1, "/CallRecordings/remote.amr", null);
        new File(cloud, "metadata").mkdirs();
        new RecordingMetadataCodec().writeRecording(remote, new FileOutputStream(new File(cloud, "metadata/remote.meta")));

        ActivityController<CloudSettingsActivity> controller = open(0);
        CloudSettingsFragment fragment = logIn(controller);
        Preference login = fragment.findPreference("dropbox_login");
        assertEquals("Log out", login.getTitle());
        assertEquals("Logged in to Dropbox", login.getSummary());
        assertTrue(fragment.findPreference("dropbox_sync").isEnabled());
        assertTrue(new File(cloud, "CallRecordings/saved.amr").exists());
        assertTrue(new File(cloud, saved.buildMetadataPath()).exists());
        store.open();
        // getRecordings(1) reads the saved recordings, newest first.
        ArrayList<CallRecord> recs = store.getRecordings(1);
        store.close();
        assertEquals(2, recs.size());
        assertEquals(2, recs.get(0).getCloudLocation()); // saved: newest, now on both
        assertEquals("5559876", recs.get(1).getPhoneNumber());
        assertEquals(1, recs.get(1).getCloudLocation()); // remote: cloud only

        // A second sync while one runs is refused.
        SyncService.running = true;
        login.getPreferenceManager().findPreference("dropbox_sync").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the sync dialog tries to start a sync, which the running flag turns into the
        // sync-running dialog.
        controller.get().syncDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SyncService.running = false;
        assertTrue(controller.get().syncRunningDialog.isShowing());

        // Logging out asks first. After confirming, the title changes asynchronously, so waitFor
        // polls for it.
        login.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Log in".equals(login.getTitle().toString()));
        assertEquals("Not logged in", login.getSummary());
        assertFalse(fragment.findPreference("dropbox_sync").isEnabled());
        assertFalse(fragment.cloudService.isLinked());
        store.open();
        recs = store.getRecordings(1);
        store.close();
        // After logout the cloud-only record is dropped and the saved one is local only, with
        // location 0.
        assertEquals(1, recs.size());
        assertEquals(0, recs.get(0).getCloudLocation());
    }

    @Test
    public void googleDriveStandInSyncsLikeDropbox() throws Exception {
        CallRecord saved = saved("drive.amr");
        // Service type 1 goes through the same login and first sync. The login preference keeps
        // its dropbox_login key while its summary names Google Drive.
        CloudSettingsFragment fragment = logIn(open(1));
        assertEquals(1, fragment.cloudService.getServiceType());
        assertEquals("Logged in to Google Drive", fragment.findPreference("dropbox_login").getSummary());
        assertTrue(new File(cloud, saved.buildMetadataPath()).exists());
    }
}
