package com.auto.call.recordermohicore.cloud;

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

/**
 * Converts a CallRecord to and from the JSON metadata stored next to each uploaded recording.
 */
public class RecordingMetadataCodec
{
    // 0: plain text, 1: gzip, 2: base64
    protected int encoding = 1;

    /**
     * Builds the whole encoded document in memory first so its byte count is known; the caller
     * passes that count as the upload length. Returns the count and closes the given stream.
     */
    public int writeRecording(CallRecord paramCallRecord, OutputStream paramOutputStream)
            throws IOException
    {
        org.json.simple.JSONObject json = new org.json.simple.JSONObject();
        populateJson(paramCallRecord, json);
        Object localObject1 = new ByteArrayOutputStream();
        Object localObject3 = null;
        switch (this.encoding)
        {
            case 0:
                localObject3 = new PrintWriter((OutputStream) localObject1);
                break;
            case 1:
                localObject3 = new PrintWriter(new GZIPOutputStream((OutputStream) localObject1));
                break;
            case 2:
                // Flag 2 is Base64.NO_WRAP, so the output has no line breaks.
                localObject3 = new PrintWriter(new Base64OutputStream((OutputStream) localObject1, 2));
                break;
        }
        ((PrintWriter) localObject3).print(json.toString());
        ((PrintWriter) localObject3).close();
        // Read only after close(), which flushes the gzip trailer; any earlier and the count would
        // miss bytes.
        int i = ((ByteArrayOutputStream) localObject1).size();
        ((ByteArrayOutputStream) localObject1).writeTo(paramOutputStream);
        paramOutputStream.close();

        return i;
    }

    /**
     * Field names must match what readRecording and fromMap look up. date is epoch milliseconds;
     * duration is written both raw and formatted, and readers prefer recording_duration.
     */
    protected void populateJson(CallRecord paramCallRecord, org.json.simple.JSONObject paramJson)
    {
        paramJson.put("version", "2.0");
        paramJson.put("path", paramCallRecord.getRemotePath());
        paramJson.put("filepath", paramCallRecord.getFilePath());
        paramJson.put("phonenumber", paramCallRecord.getPhoneNumber());
        paramJson.put("date", paramCallRecord.getDate().getTime());
        paramJson.put("size", paramCallRecord.getSize());
        paramJson.put("contact", "");
        paramJson.put("recording_duration", paramCallRecord.getDuration());
        paramJson.put("duration", BroadcastHelper.formatDuration((long) paramCallRecord.getDuration()));
        paramJson.put("calltype", paramCallRecord.getCallType());
        paramJson.put("comment_subject", paramCallRecord.getCommentSubject());
        paramJson.put("comment_body", paramCallRecord.getCommentBody());
    }

    /**
     * All values arrive as strings and are parsed here; bad numbers throw NumberFormatException.
     * Throws IllegalArgumentException on a ".." segment or when path, phonenumber, comment_subject
     * or comment_body is missing.
     */
    public CallRecord fromMap(Map<String, String> paramMap, Map<String, Object> paramMap1)
    {
        String metaPath = (String) paramMap1.get("metapath");
        Object localObject = paramMap.get("path");
        // Without filepath the remote path serves, as in readRecording.
        String s = (String) localObject;
        if (paramMap.containsKey("filepath")) {
            s = paramMap.get("filepath");
        }
        String number2 = paramMap.get("phonenumber");
        Date date = new Date(Long.parseLong((String)paramMap.get("date")));
        String number1 = paramMap.get("duration");
        int duration;
        String s3 = paramMap.get("recording_duration");
        if (s3 == null) {
            duration = BroadcastHelper.parseDuration(number1);
        } else {
            duration = Integer.parseInt(s3);
        }
        long l = Long.parseLong((String)paramMap.get("calltype"));
        // number1 now holds comment_subject; the null check below tests that, not duration.
        number1 = paramMap.get("comment_subject");
        String s1 = paramMap.get("comment_body");
        String s2 = BroadcastHelper.recordingsDir;
        if ((localObject == null) || (number2 == null) || (number1 == null) || (s1 == null))
        {
            Log.e("RecordingEntry", "Missing properties for RecordingEntry");
            throw new IllegalArgumentException("Missing properties for RecordingEntry");
        }
        String s4 = s.startsWith("/") ? "" : "/";
        if (hasParentReference(s))
        {
            Log.e("RecordingEntry", "Invalid file path for RecordingEntry");
            throw new IllegalArgumentException("Invalid file path for RecordingEntry");
        }
        // Joined with exactly one slash: "a/b.amr" and "/a/b.amr" both become recordingsDir +
        // "/a/b.amr".
        s = s2 + s4 + s;
        // State 2 when the audio is already on the device, otherwise 1.
        int i = 1;
        if (new File(BroadcastHelper.resolvePath(s)).exists()) {
            i = 2;
        }
        return new CallRecord("", s, number2, date.getTime(), (int)l, duration, number1, s1, i, (String)localObject, metaPath);
    }

    public CallRecord readRecording(InputStream paramInputStream, Map<String, Object> paramMap)
            throws IOException, JSONException, org.json.simple.parser.ParseException
    {
        String metaPath = (String) paramMap.get("metapath");
        // Gzip is unwrapped only for encoding 1; any other encoding is parsed as plain text.
        org.json.simple.JSONObject json = (org.json.simple.JSONObject)new org.json.simple.parser.JSONParser().parse(new InputStreamReader(this.encoding == 1 ? new GZIPInputStream(paramInputStream) : paramInputStream));
        JSONObject localJSONObject = new JSONObject(json.toJSONString());
        String str = localJSONObject.getString("path");
        String filePath;
        try
        {
            filePath = localJSONObject.getString("filepath");
        }
        catch (JSONException localJSONException)
        {
            // Metadata without filepath falls back to the remote path.
            filePath = str;
        }
        String phoneNumber = localJSONObject.getString("phonenumber");
        Date date = new Date(localJSONObject.getLong("date"));
        // A null duration becomes "" before parseDuration; recording_duration wins when present.
        String number2 = localJSONObject.isNull("duration") ? "" : localJSONObject.getString("duration");
        int duration = localJSONObject.isNull("recording_duration") ? BroadcastHelper.parseDuration(number2) : localJSONObject.getInt("recording_duration");
        long l = localJSONObject.getLong("calltype");
        number2 = localJSONObject.getString("comment_subject");
        String s = localJSONObject.getString("comment_body");
        String s1 = BroadcastHelper.recordingsDir;
        String s2 = filePath.startsWith("/") ? "" : "/";
        // Rejected before joining, so the path cannot climb out of recordingsDir.
        if (hasParentReference(filePath)) {
            throw new JSONException("Invalid file path for RecordingEntry");
        }
        filePath = s1 + s2 + filePath;
        int i = new File(BroadcastHelper.resolvePath(filePath)).exists() ? 2 : 1;
        return new CallRecord("", filePath, phoneNumber, date.getTime(), (int)l, duration, number2, s, i, str, metaPath);
    }

    /**
     * True if any segment split on '/' or '\' is exactly "..": "a/../b" and "a\..\b" match, "..a"
     * does not.
     */
    private static boolean hasParentReference(String path)
    {
        for (String segment : path.split("[/\\\\]")) {
            if (segment.equals("..")) {
                return true;
            }
        }
        return false;
    }

    public Map<String, Object> toMap(CallRecord paramCallRecord)
    {
        HashMap localHashMap = new HashMap();
        localHashMap.put("version", "2.0");
        localHashMap.put("path", paramCallRecord.getRemotePath());
        localHashMap.put("filepath", paramCallRecord.getFilePath());
        localHashMap.put("phonenumber", paramCallRecord.getPhoneNumber());
        localHashMap.put("date", paramCallRecord.getDate().getTime());
        localHashMap.put("contact", "");
        localHashMap.put("size", paramCallRecord.getSize());
        localHashMap.put("recording_duration", paramCallRecord.getDuration());
        localHashMap.put("duration", BroadcastHelper.formatDuration((long) paramCallRecord.getDuration()));
        localHashMap.put("calltype", paramCallRecord.getCallType());
        localHashMap.put("comment_subject", paramCallRecord.getCommentSubject());
        localHashMap.put("comment_body", paramCallRecord.getCommentBody());

        return localHashMap;
    }
}
