/*
 * Converts CallRecord values to and from the JSON metadata stored beside each uploaded recording.
 * writeRecording fills a JSON object, encodes it according to the encoding field, and copies it to
 * the caller's stream. readRecording and fromMap rebuild a CallRecord from stored JSON or from a
 * map, placing the stored filepath under the recordings directory and rejecting any path with a ..
 * segment. The state passed to CallRecord is 2 when the file exists locally and 1 otherwise. toMap
 * produces the same keys as populateJson.
 */
package com.auto.call.recordermohicore.cloud;

import android.util.Base64;
import android.util.Base64OutputStream;
import android.util.Log;

import com.auto.call.recordermohicore.BroadcastHelper;
import com.auto.call.recordermohicore.CallRecord;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordingMetadataCodec
{
    // 0: plain text, 1: gzip, 2: base64
    protected int encoding = 1;

    /**
     * Returns the encoded byte count and closes the given stream. An encoding outside 0 to 2
     * leaves writer null, so the print call throws NullPointerException.
     */
    public int writeRecording(CallRecord paramCallRecord, OutputStream paramOutputStream)
            throws IOException
    {
        org.json.simple.JSONObject json = new org.json.simple.JSONObject();
        populateJson(paramCallRecord, json);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        PrintWriter writer = null;
        switch (this.encoding)
        {
            case 0:
                writer = new PrintWriter(buffer);
                break;
            case 1:
                writer = new PrintWriter(new GZIPOutputStream(buffer));
                break;
            case 2:
                // NO_WRAP: the output has no line breaks.
                writer = new PrintWriter(new Base64OutputStream(buffer, Base64.NO_WRAP));
                break;
        }
        writer.print(json.toString());
        // Closing the writer flushes and finishes the gzip or base64 stream, so buffer.size()
        // after this counts the final bytes; measuring before the close would undercount.
        writer.close();
        int length = buffer.size();
        buffer.writeTo(paramOutputStream);
        paramOutputStream.close();

        return length;
    }

    protected void populateJson(CallRecord paramCallRecord, org.json.simple.JSONObject paramJson)
    {
        paramJson.put("version", "2.0");
        paramJson.put("path", paramCallRecord.getRemotePath());
        paramJson.put("filepath", paramCallRecord.getFilePath());
        paramJson.put("phonenumber", paramCallRecord.getPhoneNumber());
        // The date is stored as epoch milliseconds, which readRecording and fromMap pass back
        // through new Date.
        paramJson.put("date", paramCallRecord.getDate().getTime());
        paramJson.put("size", paramCallRecord.getSize());
        paramJson.put("contact", "");
        // The duration is stored twice, as a raw number and as formatted text. Readers prefer
        // recording_duration and parse the duration text only when the number is absent.
        paramJson.put("recording_duration", paramCallRecord.getDuration());
        paramJson.put("duration", BroadcastHelper.formatDuration(paramCallRecord.getDuration()));
        paramJson.put("calltype", paramCallRecord.getCallType());
        paramJson.put("comment_subject", paramCallRecord.getCommentSubject());
        paramJson.put("comment_body", paramCallRecord.getCommentBody());
    }

    /**
     * paramMap holds the stored values as strings, and paramMap1 supplies metapath. A missing date
     * or calltype makes Long.parseLong throw NumberFormatException before the null check below
     * runs.
     */
    public CallRecord fromMap(Map<String, String> paramMap, Map<String, Object> paramMap1)
    {
        String metaPath = (String) paramMap1.get("metapath");
        String remotePath = paramMap.get("path");
        // Without filepath the remote path serves, as in readRecording.
        String filePath = remotePath;
        if (paramMap.containsKey("filepath")) {
            filePath = paramMap.get("filepath");
        }
        String phoneNumber = paramMap.get("phonenumber");
        Date date = new Date(Long.parseLong(paramMap.get("date")));
        String durationText = paramMap.get("duration");
        int duration;
        String recordingDuration = paramMap.get("recording_duration");
        if (recordingDuration == null) {
            duration = BroadcastHelper.parseDuration(durationText);
        } else {
            duration = Integer.parseInt(recordingDuration);
        }
        long callType = Long.parseLong(paramMap.get("calltype"));
        String commentSubject = paramMap.get("comment_subject");
        String commentBody = paramMap.get("comment_body");
        String recordingsDir = BroadcastHelper.recordingsDir;
        // A missing path, phone number or comment field is rejected only after the numeric fields
        // have already been parsed.
        if ((remotePath == null) || (phoneNumber == null) || (commentSubject == null) || (commentBody == null))
        {
            Log.e("RecordingEntry", "Missing properties for RecordingEntry");
            throw new IllegalArgumentException("Missing properties for RecordingEntry");
        }
        // Example with recordings dir D: filepath calls/a.amr gets a separator and becomes
        // D/calls/a.amr, while /a.amr becomes D/a.amr.
        String separator = filePath.startsWith("/") ? "" : "/";
        if (hasParentReference(filePath))
        {
            Log.e("RecordingEntry", "Invalid file path for RecordingEntry");
            throw new IllegalArgumentException("Invalid file path for RecordingEntry");
        }
        filePath = recordingsDir + separator + filePath;
        int state = 1;
        if (new File(BroadcastHelper.resolvePath(filePath)).exists()) {
            state = 2;
        }
        // The first constructor argument is always an empty string here and in readRecording.
        return new CallRecord("", filePath, phoneNumber, date.getTime(), (int)callType, duration, commentSubject, commentBody, state, remotePath, metaPath);
    }

    public CallRecord readRecording(InputStream paramInputStream, Map<String, Object> paramMap)
            throws IOException, JSONException, org.json.simple.parser.ParseException
    {
        String metaPath = (String) paramMap.get("metapath");
        // Gunzips only when encoding is 1; for other encodings the stream is parsed as it arrives.
        org.json.simple.JSONObject json = (org.json.simple.JSONObject)new org.json.simple.parser.JSONParser().parse(new InputStreamReader(this.encoding == 1 ? new GZIPInputStream(paramInputStream) : paramInputStream));
        // Re-parsing into an org.json object means a missing required key makes getString or
        // getLong throw JSONException, which callers wrap as CloudException.
        JSONObject localJSONObject = new JSONObject(json.toJSONString());
        String remotePath = localJSONObject.getString("path");
        String filePath;
        try
        {
            filePath = localJSONObject.getString("filepath");
        }
        catch (JSONException localJSONException)
        {
            filePath = remotePath;
        }
        String phoneNumber = localJSONObject.getString("phonenumber");
        Date date = new Date(localJSONObject.getLong("date"));
        // A null or absent duration becomes an empty string, and that text is used only when
        // recording_duration is absent.
        String durationText = localJSONObject.isNull("duration") ? "" : localJSONObject.getString("duration");
        int duration = localJSONObject.isNull("recording_duration") ? BroadcastHelper.parseDuration(durationText) : localJSONObject.getInt("recording_duration");
        long callType = localJSONObject.getLong("calltype");
        String commentSubject = localJSONObject.getString("comment_subject");
        String commentBody = localJSONObject.getString("comment_body");
        String recordingsDir = BroadcastHelper.recordingsDir;
        String separator = filePath.startsWith("/") ? "" : "/";
        // Throws JSONException rather than IllegalArgumentException, so listRecordings wraps this
        // rejection as a CloudException.
        if (hasParentReference(filePath)) {
            throw new JSONException("Invalid file path for RecordingEntry");
        }
        filePath = recordingsDir + separator + filePath;
        int state = new File(BroadcastHelper.resolvePath(filePath)).exists() ? 2 : 1;
        return new CallRecord("", filePath, phoneNumber, date.getTime(), (int)callType, duration, commentSubject, commentBody, state, remotePath, metaPath);
    }

    private static boolean hasParentReference(String path)
    {
        // Splits on forward and back slashes, so a/../b and a\..\b are rejected, while a..b and
        // ..x pass because no segment equals .. exactly.
        for (String segment : path.split("[/\\\\]")) {
            if (segment.equals("..")) {
                return true;
            }
        }
        return false;
    }

    public Map<String, Object> toMap(CallRecord paramCallRecord)
    {
        HashMap<String, Object> localHashMap = new HashMap<>();
        localHashMap.put("version", "2.0");
        localHashMap.put("path", paramCallRecord.getRemotePath());
        localHashMap.put("filepath", paramCallRecord.getFilePath());
        localHashMap.put("phonenumber", paramCallRecord.getPhoneNumber());
        localHashMap.put("date", paramCallRecord.getDate().getTime());
        localHashMap.put("contact", "");
        localHashMap.put("size", paramCallRecord.getSize());
        localHashMap.put("recording_duration", paramCallRecord.getDuration());
        localHashMap.put("duration", BroadcastHelper.formatDuration(paramCallRecord.getDuration()));
        localHashMap.put("calltype", paramCallRecord.getCallType());
        localHashMap.put("comment_subject", paramCallRecord.getCommentSubject());
        localHashMap.put("comment_body", paramCallRecord.getCommentBody());

        return localHashMap;
    }
}
