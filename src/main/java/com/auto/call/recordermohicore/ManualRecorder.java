/*
 * Runs at most one manual recording at a time, through the static current instance. toggle first
 * clears current, then starts a new recorder if none was running, then refreshes AppTracker, and
 * only after that stops the old recording. As a result, isActive already reads false while the
 * stop and save run. start builds a time-stamped path in the recording folder and chooses
 * MediaRecorder or LowLevelRecorder by "file_type". stop ends whichever recorder was used, stores
 * a CallRecord and opens the details screen in a new task.
 */
package com.auto.call.recordermohicore;

import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The manual recording. "file_type" 0 (3gp), 1 (amr) and 3 (aac) record with MediaRecorder, 2 (wav)
 * and 4 (aac 2) with LowLevelRecorder. Stopping stores the recording as unsaved and opens its
 * details screen.
 */
class ManualRecorder {
    /**
     * Indexed by "file_type": 0 gives 3gp, 1 amr, 2 wav, 3 and 4 both aac. The path is built
     * before the try, so a value outside 0..4 throws out of start.
     */
    private static final String[] EXTENSIONS = {"3gp", "amr", "wav", "aac", "aac"};
    /** The running recording, null when idle. */
    private static ManualRecorder current;

    private String path;
    private long startTime;
    private MediaRecorder mediaRecorder;
    private LowLevelRecorder lowLevelRecorder;

    static boolean isActive() {
        return current != null;
    }

    static void toggle(Context context) {
        ManualRecorder running = current;
        current = null;
        if (running == null) {
            ManualRecorder recorder = new ManualRecorder();
            if (recorder.start(context)) {
                current = recorder;
            }
        }
        // Refreshed after current is updated and before the old recording is stopped and saved.
        AppTracker.getInstance(context).refresh();
        if (running != null) {
            // For a low-level recording this blocks the caller until the recorder thread has
            // completed its file.
            running.stop(context);
        }
    }

    private boolean start(Context context) {
        int fileType = Integer.parseInt(PrefsHelper.getString(context, "file_type", "0"));
        int source = Integer.parseInt(PrefsHelper.getString(context, "audio_source", PrefsHelper.getDefaultAudioSource()));
        File folder = new File(PrefsHelper.getString(context, "recording_path", BroadcastHelper.defaultRecordingPath));
        folder.mkdirs();
        // The name is the start time to the second, so two starts within one second produce the
        // same path. Locale.US keeps the digits ASCII.
        path = new File(folder, new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date())
                + "." + EXTENSIONS[fileType]).getAbsolutePath();
        // Taken before the recorder starts; stop uses it both for the duration and as the stored
        // start time.
        startTime = System.currentTimeMillis();
        try {
            // Types 2 and 4 go to LowLevelRecorder, type 4 with AAC encoding. Its constructor
            // opens the file, so a failure to write it is caught below.
            if (fileType == 2 || fileType == 4) {
                lowLevelRecorder = new LowLevelRecorder(source, path, fileType == 4,
                        PrefsHelper.getInt(context, "low-level-recording-gain-decibels", 0));
                lowLevelRecorder.start();
            } else {
                mediaRecorder = new MediaRecorder();
                mediaRecorder.setAudioSource(source);
                if (fileType == 3) {
                    mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
                    mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                } else {
                    // Type 0 writes AMR-NB audio in a 3GPP container; type 1 writes a raw AMR-NB
                    // file.
                    mediaRecorder.setOutputFormat(fileType == 1 ? MediaRecorder.OutputFormat.AMR_NB
                            : MediaRecorder.OutputFormat.THREE_GPP);
                    mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                }
                mediaRecorder.setOutputFile(path);
                mediaRecorder.prepare();
                mediaRecorder.start();
            }
            return true;
        } catch (Exception ex) {
            Log.e("ManualRecorder", "Failed to start recording", ex);
            // Releases a MediaRecorder that failed during setup. A LowLevelRecorder that fails in
            // its constructor was never started.
            if (mediaRecorder != null) {
                mediaRecorder.release();
            }
            // false leaves current null, so isActive stays false after a failed start.
            return false;
        }
    }

    private void stop(Context context) {
        if (lowLevelRecorder != null) {
            lowLevelRecorder.finish();
        } else {
            try {
                // MediaRecorder.stop throws a RuntimeException when no data was captured. The path
                // is still stored as a recording below.
                mediaRecorder.stop();
            } catch (RuntimeException ex) {
                Log.e("ManualRecorder", "Recording stopped without data", ex);
            }
            mediaRecorder.release();
        }
        // Wall-clock milliseconds from start to stop, including any time finish() spent joining
        // the recorder thread.
        int duration = (int) (System.currentTimeMillis() - startTime);
        CommentStore store = new CommentStore(context);
        store.openWritable();
        store.addRecording(new CallRecord(context, -1, "", path, "", startTime, 0, null, 0, 1, duration,
                "", 0, null, null));
        store.close();
        // Called after close, once the new row is written.
        store.notifyDataChanged();

        Intent details = new Intent(context, RecordingDetailsActivity.class);
        details.putExtra("load-last", true);
        details.putExtra("count_down", true);
        // Required because context may be any Context rather than an Activity, and starting an
        // activity outside one needs a new task.
        details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(details);
    }
}
