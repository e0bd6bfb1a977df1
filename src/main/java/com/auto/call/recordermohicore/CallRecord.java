/*
 * Holds one recording's row data and the views derived from it: contact name and photo lookups
 * through the Contacts provider, display text for time, duration and size, and the path
 * conversions used by the storage and cloud code. CommentStore builds instances from rows and
 * writes back the path, status and cloud fields, while cloud code reads the remote and metadata
 * paths. Local paths go through BroadcastHelper.resolvePath, so both relative and absolute stored
 * paths work. The cloud location changes only through setDownloaded and setUploaded, and each of
 * these keeps the other side's state.
 */
package com.auto.call.recordermohicore;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.util.Date;

/**
 * One recording. Status 0 is unsaved (the Inbox), 1 saved. Call type 0 is incoming, 1 outgoing.
 * Cloud location 0 is on the device only, 1 in the cloud only, 2 in the cloud and on the device.
 */
public class CallRecord {
    /**
     * Row id from the store; it is -1 for a record built from cloud metadata until addRecording
     * assigns one.
     */
    int id;
    private String name;
    private String path;
    private String phoneNumber;
    private long time;
    /**
     * Package-visible so that CommentStore.saveRecording can set it to 1 before writing.
     */
    int status;
    private String contactKey;
    private long contactId;
    /**
     * True once a key was supplied or resolveContact has run; a key of "" still counts as
     * resolved.
     */
    private boolean contactResolved;
    private int callType;
    private int duration;
    String commentSubject;
    /**
     * Package-visible because CommentStore.query fills it after construction.
     */
    String commentBody;
    private int cloudLocation;
    private String remotePath;
    private String metadataPath;
    private boolean modified;

    public CallRecord(Context context, int id, String name, String path, String phoneNumber, long time,
                      int status, String contactKey, long contactId, int callType, int duration,
                      String commentSubject, int cloudLocation, String cloudPath, String metaPath) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.phoneNumber = phoneNumber;
        this.time = time;
        this.status = status;
        this.contactKey = contactKey;
        this.contactId = contactId;
        // A null key means no lookup has run yet; resolveContact sets this flag.
        this.contactResolved = contactKey != null;
        this.callType = callType;
        this.duration = duration;
        this.commentSubject = commentSubject;
        // The row constructor takes no body; CommentStore.query and the metadata constructor set
        // it afterwards.
        this.commentBody = "";
        this.cloudLocation = cloudLocation;
        this.remotePath = cloudPath;
        this.metadataPath = metaPath;
    }

    /**
     * A recording read from cloud metadata. Only saved recordings are uploaded, so it is saved.
     */
    public CallRecord(String name, String path, String phoneNumber, long time, int callType, int duration,
                      String commentSubject, String commentBody, int cloudLocation, String remotePath,
                      String metaPath) {
        // Passes a null context, id -1 and status 1; the null contact key leaves the contact
        // unresolved.
        this(null, -1, name, path, phoneNumber, time, 1, null, 0, callType, duration, commentSubject,
                cloudLocation, remotePath, metaPath);
        this.commentBody = commentBody;
    }

    public int getId() { return id; }

    public String getPath() { return path; }

    public String getPhoneNumber() { return phoneNumber; }

    public Date getDate() { return new Date(time); }

    public int getStatus() { return status; }

    public int getCallType() { return callType; }

    public int getDuration() { return duration; }

    /**
     * File.length returns 0 for a missing file, which getFormattedSize shows as "0Bytes".
     */
    public long getSize() { return new File(getLocalPath()).length(); }

    public String getContactKey() { return contactKey; }

    public long getContactId() { return contactId; }

    public int getCloudLocation() { return cloudLocation; }

    /**
     * Returns the same field as getRemotePath.
     */
    public String getCloudPath() { return remotePath; }

    public String getCloudMetaPath() { return metadataPath; }

    public String getRemotePath() { return remotePath; }

    public void setRemotePath(String remotePath) { this.remotePath = remotePath; }

    public String getMetadataPath() { return metadataPath; }

    public void setMetadataPath(String metadataPath) { this.metadataPath = metadataPath; }

    public String getCommentSubject() { return commentSubject; }

    public String getCommentBody() { return commentBody; }

    public boolean isInCloud() { return cloudLocation == 1 || cloudLocation == 2; }

    public boolean isLocal() { return cloudLocation == 0 || cloudLocation == 2; }

    /** The audio is uploaded (it has a remote path) but its metadata is not yet. */
    public boolean isUploading() {
        // True only when the location is neither 1 nor 2 but a remote path is set; this is the
        // state between the audio upload and the metadata upload.
        return !isInCloud() && remotePath != null && remotePath.length() > 0;
    }

    public void setDownloaded(boolean downloaded) {
        // Switches only between 1 and 2; a device-only record (0) stays 0.
        if (isInCloud()) {
            cloudLocation = downloaded ? 2 : 1;
        }
    }

    public void setUploaded(boolean uploaded) {
        // Switches only between 0 and 2; a cloud-only record (1) stays 1.
        if (isLocal()) {
            cloudLocation = uploaded ? 2 : 0;
        }
    }

    public void setModified(boolean modified) { this.modified = modified; }

    public boolean isContactResolved() { return contactResolved; }

    /** The caller's name from contacts, "" when the number is unknown. */
    public String getName(Context context) {
        if (phoneNumber == null || phoneNumber.length() == 0) {
            return "";
        }
        Cursor c = null;
        try {
            // Uri.encode keeps characters such as '#' in the number from breaking the path
            // segment.
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
            c = context.getContentResolver().query(uri,
                    new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            // Only the first match is used; a null display name falls through to "".
            if (c != null && c.moveToFirst() && c.getString(0) != null) {
                return c.getString(0);
            }
        } catch (Exception ex) {
            // Any failure, such as a missing contacts permission, is logged and the result is "".
            Log.e("CallRecord", "Contact lookup failed", ex);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return "";
    }

    /** The name given at creation, else the phone number. */
    public String getFallbackName() {
        if (name != null && name.length() > 0) {
            return name;
        }
        return phoneNumber == null ? "" : phoneNumber;
    }

    /** Looks up the contact's lookup key and id for the number; "" and 0 when there is none. */
    public void resolveContact(Context context) {
        // The fields are reset first, so an empty number, no match or a failed query all leave the
        // record resolved with key "" and id 0.
        contactKey = "";
        contactId = 0;
        contactResolved = true;
        if (phoneNumber == null || phoneNumber.length() == 0) {
            return;
        }
        Cursor c = null;
        try {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
            c = context.getContentResolver().query(uri, new String[]{
                    ContactsContract.PhoneLookup.LOOKUP_KEY, ContactsContract.PhoneLookup._ID}, null, null, null);
            if (c != null && c.moveToFirst()) {
                contactKey = c.getString(0) == null ? "" : c.getString(0);
                contactId = c.getLong(1);
            }
        } catch (Exception ex) {
            Log.e("CallRecord", "Contact lookup failed", ex);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /** The contact's photo, the high resolution one when highRes is 1; null when there is none. */
    public static Bitmap getContactPhoto(String key, Context context, int highRes) {
        try {
            ContentResolver resolver = context.getContentResolver();
            // lookupContact turns the lookup key into the contact's current URI, or returns null
            // when no contact has that key.
            Uri contact = ContactsContract.Contacts.lookupContact(resolver,
                    Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, key));
            if (contact == null) {
                return null;
            }
            // highRes 1 asks for the full-size photo; any other value asks for the thumbnail.
            InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(resolver, contact, highRes == 1);
            if (in == null) {
                return null;
            }
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                // The stream is closed even if decoding throws; decodeStream returns null for data
                // it cannot decode.
                in.close();
            }
        } catch (Exception ex) {
            Log.e("CallRecord", "Contact photo failed", ex);
            return null;
        }
    }

    public String getFileName() { return new File(path).getName(); }

    /** The path below the recordings folder, e.g. "CallRecordings/a.3gp". */
    public String getFilePath() {
        String dir = BroadcastHelper.recordingsDir + "/";
        // Example: with recordingsDir "/sdcard", "/sdcard/CallRecordings/a.3gp" gives
        // "CallRecordings/a.3gp"; a path outside that folder, or one already relative, is returned
        // as is.
        return path.startsWith(dir) ? path.substring(dir.length()) : path;
    }

    public String getLocalPath() { return BroadcastHelper.resolvePath(path); }

    /** The cloud folder that holds the metadata file of every uploaded recording. */
    public static String getMetadataFolder() { return "/metadata"; }

    /** The metadata file of this recording, named for its file path so that no two collide. */
    public String buildMetadataPath() {
        // Example: "CallRecordings/a.3gp" gives "/metadata/CallRecordings_a.3gp.meta"; replacing
        // the slashes puts every metadata file directly in one folder.
        return getMetadataFolder() + "/" + getFilePath().replace('/', '_') + ".meta";
    }

    public String getRemoteFolder() {
        // Returns everything before the last '/': "/rec/a.3gp" gives "/rec", and a path whose only
        // '/' comes first, or which has none, gives "". remotePath must be set.
        return remotePath.substring(0, Math.max(remotePath.lastIndexOf('/'), 0));
    }

    public String getFormattedTime(Context context, boolean withDate) {
        Date date = getDate();
        // Follows the device's 12- or 24-hour setting and its locale's date order.
        String formatted = DateFormat.getTimeFormat(context).format(date);
        return withDate ? DateFormat.getDateFormat(context).format(date) + " " + formatted : formatted;
    }

    public String getFormattedDuration() { return BroadcastHelper.formatDuration(duration); }

    /** The file's size, "0Bytes" when there is no file. */
    public String getFormattedSize() {
        long size = getSize();
        // Uses binary units with one decimal: 1536 bytes gives "1.5KB" and 1048576 gives "1.0MB".
        // String.format uses the default locale, so the decimal mark may be a comma.
        if (size < 1024) {
            return size + "Bytes";
        }
        if (size < 1024 * 1024) {
            return String.format("%.1fKB", size / 1024.0);
        }
        return String.format("%.1fMB", size / (1024.0 * 1024.0));
    }

    public Uri getUri(String path) { return Uri.fromFile(new File(path)); }
}
