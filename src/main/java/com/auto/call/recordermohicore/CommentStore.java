/*
 * Wraps the SQLite table of recordings, mapping rows to CallRecord objects and back, and on delete
 * also removes the file and the cloud copy. Every data method uses the db field, which open() or
 * openWritable() sets and close() clears, so calling one outside that window fails on a null
 * handle. Writes are split: addRecording stores every column, update and saveRecording store only
 * the path, status and cloud fields, and setComment stores only the subject and note. After a
 * change, callers call notifyDataChanged, which sends a local broadcast that DataChangedReceiver
 * turns into a page refresh.
 */
package com.auto.call.recordermohicore;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.auto.call.recordermohicore.cloud.CloudException;
import com.auto.call.recordermohicore.cloud.CloudService;
import com.auto.call.recordermohicore.cloud.CloudServiceFactory;

import java.io.File;
import java.util.ArrayList;

/**
 * The recordings database. Callers open() or openWritable() before use and close() after.
 */
public class CommentStore extends SQLiteOpenHelper {
    /**
     * Sent through LocalBroadcastManager only, so it never leaves the process.
     */
    public static final String ACTION_DATA_CHANGED = "com.auto.call.recordermohicore.DATA_CHANGED";
    private static final String TABLE = "recordings";
    /**
     * The order matters: query reads columns by index into this array, so 8 is note and 11 is
     * meta_path.
     */
    private static final String[] COLUMNS = {"_id", "path", "phone_number", "time", "status", "call_type",
            "duration", "subject", "note", "cloud_location", "remote_path", "meta_path"};

    private final Context context;
    private SQLiteDatabase db;

    public CommentStore(Context context) {
        // Schema version 1; onUpgrade does nothing, so raising the version leaves the table as it
        // is.
        super(context, "recordings.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE recordings (_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT, phone_number TEXT,"
                + " time INTEGER, status INTEGER, call_type INTEGER, duration INTEGER, subject TEXT, note TEXT,"
                + " cloud_location INTEGER, remote_path TEXT, meta_path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        db = getReadableDatabase();
    }

    public void openWritable() {
        db = getWritableDatabase();
    }

    @Override
    public synchronized void close() {
        super.close();
        // Drops the handle, so the next data call needs another open first.
        db = null;
    }

    /** Stores a new recording and returns its id. */
    public int addRecording(CallRecord rec) {
        ContentValues values = cloudValues(rec);
        values.put("phone_number", rec.getPhoneNumber());
        values.put("time", rec.getDate().getTime());
        values.put("call_type", rec.getCallType());
        values.put("duration", rec.getDuration());
        values.put("subject", rec.getCommentSubject());
        values.put("note", rec.getCommentBody());
        // insert returns -1 on failure, and that value is stored as the id too; the cast assumes
        // row ids fit in an int.
        rec.id = (int) db.insert(TABLE, null, values);
        return rec.id;
    }

    /** Writes the recording's path, status and cloud state; the comment is kept. */
    public void update(CallRecord rec) {
        // Matches by id, so a record whose id is -1 matches no row and nothing is written.
        db.update(TABLE, cloudValues(rec), "_id = ?", new String[]{String.valueOf(rec.getId())});
    }

    private ContentValues cloudValues(CallRecord rec) {
        ContentValues values = new ContentValues();
        values.put("path", rec.getPath());
        values.put("status", rec.getStatus());
        values.put("cloud_location", rec.getCloudLocation());
        values.put("remote_path", rec.getRemotePath());
        values.put("meta_path", rec.getMetadataPath());
        return values;
    }

    public void saveRecording(CallRecord rec) {
        // The in-memory status is set first so that cloudValues writes 1.
        rec.status = 1;
        update(rec);
    }

    public void setComment(int id, String subject, String note) {
        ContentValues values = new ContentValues();
        values.put("subject", subject);
        values.put("note", note);
        db.update(TABLE, values, "_id = ?", new String[]{String.valueOf(id)});
    }

    /** Removes the entry and, when asked, the file on the device and the copy in the linked cloud. */
    public void deleteRecording(CallRecord rec, boolean deleteFile, boolean deleteCloudCopy) {
        // The row is deleted first; the file and cloud deletes that follow do not bring it back if
        // they fail.
        db.delete(TABLE, "_id = ?", new String[]{String.valueOf(rec.getId())});
        if (deleteFile) {
            new File(BroadcastHelper.resolvePath(rec.getPath())).delete();
        }
        if (deleteCloudCopy) {
            // The cloud calls run on the calling thread. A null service or an unlinked account
            // leaves the cloud copy in place, and a CloudException is only logged.
            CloudService cloud = new CloudServiceFactory(context).createService();
            if (cloud != null) {
                cloud.connect();
                if (cloud.isLinked()) {
                    try {
                        cloud.deleteRecording(rec);
                    } catch (CloudException ex) {
                        Log.e("CommentStore", "Failed to delete the cloud copy", ex);
                    }
                }
            }
        }
    }

    /** After log-out: entries only in the cloud go, the rest are on the device only. */
    public void clearSyncState() {
        // Cloud-only rows (location 1) are deleted before the update, because afterwards they
        // would look like device-only rows.
        db.delete(TABLE, "cloud_location = ?", new String[]{"1"});
        ContentValues values = new ContentValues();
        values.put("cloud_location", 0);
        values.putNull("remote_path");
        values.putNull("meta_path");
        // There is no where clause, so every remaining row becomes location 0 with no remote or
        // metadata path.
        db.update(TABLE, values, null, null);
    }

    public CallRecord getRecording(int id) {
        ArrayList<CallRecord> list = query("_id = ?", String.valueOf(id), null);
        return list.isEmpty() ? null : list.get(0);
    }

    public CallRecord getLastRecording() {
        // A limit of "1" with the newest-first order gives the latest recording by time, with the
        // higher id winning a tie.
        ArrayList<CallRecord> list = query(null, null, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /** The newest recording's id, -1 when there is none. */
    public int getLastRecordId() {
        CallRecord rec = getLastRecording();
        return rec == null ? -1 : rec.getId();
    }

    public ArrayList<CallRecord> getRecordings(int status) {
        return query("status = ?", String.valueOf(status), null);
    }

    public ArrayList<CallRecord> getRecordingsByNumber(String number) {
        return query("phone_number = ?", number, null);
    }

    public String getSubject(int id) {
        CallRecord rec = getRecording(id);
        // A missing row and a null subject both give "", so the edit fields never receive null.
        return rec == null || rec.commentSubject == null ? "" : rec.commentSubject;
    }

    public String getNote(int id) {
        CallRecord rec = getRecording(id);
        return rec == null || rec.commentBody == null ? "" : rec.commentBody;
    }

    /** Tells the screens that list recordings to reload. */
    public void notifyDataChanged() {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_DATA_CHANGED));
    }

    /** Newest first. */
    private ArrayList<CallRecord> query(String selection, String arg, String limit) {
        ArrayList<CallRecord> list = new ArrayList<CallRecord>();
        Cursor c = db.query(TABLE, COLUMNS, selection, arg == null ? null : new String[]{arg},
                null, null, "time DESC, _id DESC", limit);
        try {
            while (c.moveToNext()) {
                // Built with name "" and a null contact key, so store records start unresolved and
                // getFallbackName uses the number. Column 8, the note, is set below because the
                // constructor sets the body to "".
                CallRecord rec = new CallRecord(context, c.getInt(0), "", c.getString(1), c.getString(2),
                        c.getLong(3), c.getInt(4), null, 0, c.getInt(5), c.getInt(6), c.getString(7),
                        c.getInt(9), c.getString(10), c.getString(11));
                rec.commentBody = c.getString(8);
                list.add(rec);
            }
        } finally {
            // Closed even if building a record throws.
            c.close();
        }
        return list;
    }
}
