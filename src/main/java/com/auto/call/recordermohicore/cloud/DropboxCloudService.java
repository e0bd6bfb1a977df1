/*
 * Dropbox backend that keeps each recording as an uploaded audio file plus a separate metadata
 * file in the metadata folder. RecordingMetadataCodec encodes and decodes the metadata file.
 * connect builds the client session and must run before any call that uses dropboxApi. Linking is
 * two-step: startAuth opens the Dropbox login, and finishAuth, called once the user returns, saves
 * the token pair to preferences. listRecordings decodes every metadata file into a CallRecord.
 * deleteRecording removes the audio file, then its metadata file, then the folder if it is empty.
 */
package com.auto.call.recordermohicore.cloud;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.preference.PreferenceManager;
import android.util.Log;

import com.auto.call.recordermohicore.BroadcastHelper;
import com.auto.call.recordermohicore.CallRecord;
import com.auto.call.recordermohicore.CommentStore;
import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.ProgressListener;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;

/**
 * CloudService for Dropbox (type 0). Credentials live in shared preferences under dropbox_auth_key
 * and dropbox_auth_secret; dropboxApi is null until connect().
 */
class DropboxCloudService
        implements CloudService
{
    private Context context;

    public DropboxCloudService(Context paramContext)
    {
        this.context = paramContext;
        // buildAccessTokenPair reloads prefs; saveCredentials writes through it.
        this.prefs = PreferenceManager.getDefaultSharedPreferences(paramContext);
        this.serializer = new RecordingMetadataCodec();
        // Only downloadFile uses this store, to persist the downloaded flag.
        this.recordingStore = new CommentStore(paramContext);
    }

    private DropboxAPI<AndroidAuthSession> dropboxApi;
    private SharedPreferences prefs;
    private RecordingMetadataCodec serializer;
    private CommentStore recordingStore;

    @Override
    public void prepare() {}

    @Override
    public int getServiceType()
    {
        return 0;
    }

    @Override
    public ArrayList<CallRecord> listRecordings()
            throws CloudException
    {
        ArrayList<CallRecord> localArrayList = new ArrayList<>();
        try
        {
            int readCount = 0;
            Log.d("DropboxService", "Reading metadata directory");
            // Lists the metadata folder, and each child entry is read as one metadata file.
            DropboxAPI.Entry folder = this.dropboxApi.metadata(CallRecord.getMetadataFolder(), 0, null, true, null);
            int fileCount = folder.contents.size();
            Iterator<DropboxAPI.Entry> localIterator = folder.contents.iterator();
            while (localIterator.hasNext())
            {
                DropboxAPI.Entry entry = localIterator.next();
                String metaPath = entry.path;
                // readCount counts the files read so far and is used only for this log line.
                Log.d("DropboxService", String.format("Reading file %s (%d/%d)", metaPath, readCount + 1, fileCount));
                InputStream localInputStream = this.dropboxApi.getFileStream(metaPath, null);
                HashMap<String, Object> localHashMap = new HashMap<>();
                // The side map passes metapath on to readRecording, which stores it in the
                // CallRecord; size rides along too, though readRecording reads only metapath.
                localHashMap.put("metapath", metaPath);
                localHashMap.put("size", entry.bytes);
                CallRecord localCallRecord;
                try
                {
                    localCallRecord = this.serializer.readRecording(localInputStream, localHashMap);
                }
                finally
                {
                    try
                    {
                        localInputStream.close();
                    }
                    catch (IOException localIOException)
                    {
                        Log.e("DropboxService", "Failed to close file input stream");
                    }
                }
                readCount++;
                // One unreadable file aborts the whole listing with a CloudException, and the
                // records read so far are discarded.
                localArrayList.add(localCallRecord);
            }
        }
        catch (DropboxException localDropboxException)
        {
            Log.e("DropboxService", "DropboxException", localDropboxException);
            throw new CloudException(localDropboxException);
        }
        catch (IOException localIOException)
        {
            Log.e("DropboxService", "IOException", localIOException);
            throw new CloudException(localIOException);
        }
        catch (org.json.simple.parser.ParseException parseException)
        {
            Log.e("DropboxService", "ParseException", parseException);
            throw new CloudException(parseException);
        }
        catch (JSONException localJSONException)
        {
            Log.e("DropboxService", "JSONException", localJSONException);
            throw new CloudException(localJSONException);
        }
        Log.d("DropboxService", "list() Done");
        return localArrayList;
    }

    // A 404 from the server means the entry is already gone; anything else is an error.
    @Override
    public void deleteRecording(CallRecord paramCallRecord)
            throws CloudException
    {
        try
        {
            this.dropboxApi.delete(paramCallRecord.getRemotePath());
        }
        catch (DropboxException localDropboxException1)
        {
            try
            {
                // Only a DropboxServerException carrying 404 counts as already deleted. Any other
                // DropboxException fails the cast, and the ClassCastException handler wraps it as
                // a CloudException.
                if (((DropboxServerException)localDropboxException1).error == HttpURLConnection.HTTP_NOT_FOUND)
                {
                    Log.i("INFO", "Already deleted.");
                } else { throw new CloudException(localDropboxException1); }
            }
            catch (ClassCastException localClassCastException1) { throw new CloudException(localDropboxException1); }
        }
        // The metadata file is deleted only after the audio file is deleted or found missing, so a
        // failure leaves the metadata in place and the recording still listed.
        try
        {
            this.dropboxApi.delete(paramCallRecord.getMetadataPath());
        }
        catch (DropboxException localDropboxException2)
        {
            try
            {
                if (((DropboxServerException)localDropboxException2).error == HttpURLConnection.HTTP_NOT_FOUND)
                {
                    Log.i("INFO", "Already deleted.");
                } else { throw new CloudException(localDropboxException2); }
            }
            catch (ClassCastException localClassCastException2) { throw new CloudException(localDropboxException2); }
        }
        try
        {
            // Runs last, so the folder is empty only once the audio file is gone.
            deleteIfEmptyFolder(paramCallRecord.getRemoteFolder());
        }
        catch (DropboxException localDropboxException3)
        {
            try
            {
                if (((DropboxServerException)localDropboxException3).error == HttpURLConnection.HTTP_NOT_FOUND)
                {
                    Log.i("INFO", "Already deleted.");
                } else { throw new CloudException(localDropboxException3); }
            }
            catch (ClassCastException localClassCastException3) { throw new CloudException(localDropboxException3);
            }
        }
    }

    private void deleteIfEmptyFolder(String folder)
            throws DropboxException
    {
        // The folder is deleted only when its listing has null or empty contents. A missing folder
        // raises a server 404, which the caller above treats as already deleted.
        DropboxAPI.Entry entry = this.dropboxApi.metadata(folder, 0, null, true, null);
        if ((entry.contents == null) || (entry.contents.isEmpty())) {
            this.dropboxApi.delete(folder);
        }
    }

    @Override
    public void connect()
    {
        AppKeyPair appKeys = new AppKeyPair("YOUR_DROPBOX_APP_KEY", "YOUR_DROPBOX_APP_SECRET");
        Session.AccessType accessType = Session.AccessType.APP_FOLDER;
        AndroidAuthSession authSession = new AndroidAuthSession(appKeys, accessType);
        this.dropboxApi = new DropboxAPI<AndroidAuthSession>(authSession);
        // Saved tokens are restored only when both key and secret are non-empty; otherwise the
        // session stays unlinked until finishAuth succeeds.
        if (isLinked()) {
            this.dropboxApi.getSession().setAccessTokenPair(buildAccessTokenPair());
        }
    }

    @Override
    public boolean isLinked()
    {
        // Reads preferences fresh on each call, so a change from saveCredentials shows up at once.
        SharedPreferences localSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        String authKey = localSharedPreferences.getString("dropbox_auth_key", "");
        String authSecret = localSharedPreferences.getString("dropbox_auth_secret", "");
        return (!authKey.equals("")) && (!authSecret.equals(""));
    }

    public AccessTokenPair buildAccessTokenPair()
    {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        String authKey = this.prefs.getString("dropbox_auth_key", "");
        String authSecret = this.prefs.getString("dropbox_auth_secret", "");
        // Returns null when either the key or the secret is empty.
        return (!authKey.equals("")) && (!authSecret.equals("")) ? new AccessTokenPair(authKey, authSecret) : null;
    }

    @Override
    public void startAuth()
    {
        this.dropboxApi.getSession().startAuthentication(this.context);
    }

    private void saveCredentials(String paramString1, String paramString2)
    {
        SharedPreferences.Editor localEditor = this.prefs.edit();
        localEditor.putString("dropbox_auth_key", paramString1);
        localEditor.putString("dropbox_auth_secret", paramString2);
        localEditor.commit();
    }

    @Override
    public boolean finishAuth()
    {
        // Returns false when the session reports no success or when finishAuthentication throws
        // IllegalStateException. Credentials are saved only on success.
        if (this.dropboxApi.getSession().authenticationSuccessful()) {
            try
            {
                this.dropboxApi.getSession().finishAuthentication();
                AccessTokenPair tokenPair = this.dropboxApi.getSession().getAccessTokenPair();
                saveCredentials(tokenPair.key, tokenPair.secret);
                return true;
            }
            catch (IllegalStateException localIllegalStateException)
            {
                Log.i("DbAuthLog", "Error authenticating", localIllegalStateException);
            }
        }
        return false;
    }

    @Override
    public void unlink()
    {
        // Blanking both strings makes isLinked return false and buildAccessTokenPair return null.
        saveCredentials("", "");
    }

    // A 403 means the folder already exists.
    public void createFolder(String path)
            throws DropboxException
    {
        try
        {
            this.dropboxApi.createFolder(path);
        }
        catch (DropboxServerException dropboxServerException)
        {
            // Other server errors are rethrown. A DropboxException that is not a server error is
            // not caught here and propagates as is.
            if (dropboxServerException.error != HttpURLConnection.HTTP_FORBIDDEN) {
                throw dropboxServerException;
            }
        }
    }

    @Override
    public void uploadFile(CallRecord recording, Object listener)
            throws CloudException
    {
        // The listener must be a ProgressListener or null; any other type throws
        // ClassCastException before the try block.
        ProgressListener progressListener = (ProgressListener)listener;
        FileInputStream localFileInputStream = null;
        try
        {
            // The local path goes through BroadcastHelper.resolvePath before the file is opened,
            // and the upload goes to getFilePath. The record then takes its remote path from the
            // entry the server returns.
            File localFile = new File(BroadcastHelper.resolvePath(recording.getLocalPath()));
            localFileInputStream = new FileInputStream(localFile);
            DropboxAPI.Entry entry = this.dropboxApi.putFile(recording.getFilePath(), localFileInputStream, localFile.length(), null, progressListener);
            recording.setRemotePath(entry.path);
        }
        catch (DropboxException localDropboxException)
        {
            throw new CloudException(localDropboxException);
        }
        catch (FileNotFoundException localFileNotFoundException)
        {
            throw new CloudException(localFileNotFoundException);
        }
        finally
        {
            if (localFileInputStream != null) {
                try
                {
                    localFileInputStream.close();
                }
                catch (IOException localIOException)
                {
                    Log.e("DropboxService", "Failed to close file input stream");
                }
            }
        }
    }

    @Override
    public void uploadMetadata(CallRecord recording)
            throws CloudException
    {
        try
        {
            // Failures of folder creation other than a 403 surface as CloudException before
            // anything is uploaded.
            createFolder(CallRecord.getMetadataFolder());
            ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
            // length is the encoded byte count, passed as the upload length.
            int length = this.serializer.writeRecording(recording, localByteArrayOutputStream);
            ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(localByteArrayOutputStream.toByteArray());
            String metadataPath = recording.buildMetadataPath();
            createFolder(CallRecord.getMetadataFolder());
            // Overwrite replaces any earlier metadata file at the same path, so uploading a record
            // again updates its metadata.
            this.dropboxApi.putFileOverwrite(metadataPath, localByteArrayInputStream, length, null);
            // The metadata path and the flags below are set only after the upload succeeds; any
            // exception leaves the record unchanged.
            recording.setMetadataPath(metadataPath);
            File localFile = new File(recording.getLocalPath());
            if (localFile.exists()) {
                recording.setDownloaded(true);
            }
            recording.setUploaded(true);
            recording.setModified(false);
        }
        catch (DropboxException localDropboxException)
        {
            throw new CloudException(localDropboxException);
        }
        catch (FileNotFoundException localFileNotFoundException)
        {
            throw new CloudException(localFileNotFoundException);
        }
        catch (IOException localIOException)
        {
            throw new CloudException(localIOException);
        }
        catch (Exception localException)
        {
            // Also wraps runtime exceptions, such as those from the codec, so callers only need to
            // catch CloudException.
            throw new CloudException(localException);
        }
    }

    @Override
    public void downloadFile(CallRecord recording, File destinationFile, boolean updateRecording, ProgressDialog progressDialog)
            throws CloudException, FileNotFoundException
    {
        File parentDir = destinationFile.getParentFile();
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }
        // Opened before the try, so a FileNotFoundException propagates unwrapped, and the stream
        // is never left open when that happens. Opening truncates any existing file at the
        // destination.
        FileOutputStream localFileOutputStream = new FileOutputStream(destinationFile);
        try
        {
            // A progress listener is built only when a dialog is given; otherwise the download
            // runs without progress updates.
            DropboxProgressListener localDropboxProgressListener = progressDialog != null ? new DropboxProgressListener(this, progressDialog) : null;
            Log.i("AutoCallRecorderLog", "The file's rev is: " + this.dropboxApi.getFile(recording.getRemotePath(), null, localFileOutputStream, localDropboxProgressListener).getMetadata().rev);
            // When updateRecording is true, the downloaded flag is written through the store,
            // which is opened and closed around the single update. This happens only if getFile
            // succeeded.
            if (updateRecording)
            {
                recording.setDownloaded(true);
                this.recordingStore.open();
                this.recordingStore.update(recording);
                this.recordingStore.close();
            }
        }
        catch (DropboxException dropboxException)
        {
            throw new CloudException(dropboxException);
        }
        finally
        {
            try
            {
                localFileOutputStream.close();
            }
            catch (IOException localIOException)
            {
                Log.e("DropboxService", "Failed to close file output stream");
            }
            // The dialog is dismissed whether the download succeeded or threw.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }
}
