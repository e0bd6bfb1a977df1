/*
 * Static helpers used across the app: broadcasts kept inside this package, sharing several files
 * through a FileProvider, turning stored recording paths into absolute ones, duration text in both
 * directions, an SDK check, a string-array lookup, and the theme steps that screens call around
 * setContentView. resolvePath is the common link: shareFiles and other classes pass stored paths
 * through it, so a relative stored path always resolves below recordingsDir.
 */
package com.auto.call.recordermohicore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.auto.call.recordermohi.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Broadcasts, sharing, recording paths, durations and the theme steps shared by the screens.
 */
public class BroadcastHelper {
    /** Stored recording paths lie below this folder; the cloud copies mirror the paths below it. */
    public static String recordingsDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    /** The default "recording_path" folder. */
    public static String defaultRecordingPath = recordingsDir + "/CallRecordings";

    /** Sends to the app's own receivers: an implicit broadcast does not reach manifest receivers. */
    public static void sendBroadcast(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /** Starts a share chooser with the files, the subject and the text. */
    public static void shareFiles(Activity activity, String subject, String text, List<String> paths) {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (String path : paths) {
            // Each file becomes a content URI under the authority "<package>.files", which must
            // match the app's declared FileProvider; getUriForFile throws when the path lies
            // outside that provider's roots.
            uris.add(FileProvider.getUriForFile(activity, activity.getPackageName() + ".files",
                    new File(resolvePath(path))));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("audio/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // Lets the chosen app read the content URIs without needing storage permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, subject));
    }

    /** The absolute path of a stored recording path; a relative one lies below recordingsDir. */
    public static String resolvePath(String storedPath) {
        // Example: "CallRecordings/a.3gp" becomes recordingsDir + "/CallRecordings/a.3gp", while
        // "/sdcard/x.3gp" is returned unchanged.
        return storedPath.startsWith("/") ? storedPath : recordingsDir + "/" + storedPath;
    }

    /** Milliseconds as "HH:MM:SS"; parseDuration reads it back. */
    public static String formatDuration(long ms) {
        long seconds = ms / 1000;
        // Example: 3725000 ms is 3725 s, giving "01:02:05"; hours do not wrap, so 100 hours prints
        // "100:00:00".
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** "HH:MM:SS" or "MM:SS" in milliseconds, 0 when the text holds no duration. */
    public static int parseDuration(String text) {
        int seconds = 0;
        try {
            for (String part : text.split(":")) {
                // Each part shifts the total by one base-60 place: "01:02:05" gives
                // ((0*60+1)*60+2)*60+5 = 3725, returned as 3725000. Any non-numeric part,
                // including the empty one from "", makes the whole result 0.
                seconds = seconds * 60 + Integer.parseInt(part.trim());
            }
        } catch (NumberFormatException ex) {
            return 0;
        }
        return seconds * 1000;
    }

    /** True on a device below API v. */
    public static boolean checkSdk(int v) {
        return Build.VERSION.SDK_INT < v;
    }

    /** The index of value in the string array, null when it is not there. */
    public static Integer indexOfValue(Context context, int value, int arrayRes) {
        String[] values = context.getResources().getStringArray(arrayRes);
        for (int i = 0; i < values.length; i++) {
            // The comparison is done as text, so array entries must be plain decimals such as "5";
            // an entry of "05" would not match 5.
            if (values[i].equals(String.valueOf(value))) {
                return i;
            }
        }
        return null;
    }

    /** Applies the app's theme before the activity is created. */
    public static void beforeCreate(Activity activity) {
        activity.setTheme(R.style.AppTheme);
    }

    /** The one theme needs no step once the content view is set. */
    public static void afterSetContentView(Activity activity) {
    }
}
