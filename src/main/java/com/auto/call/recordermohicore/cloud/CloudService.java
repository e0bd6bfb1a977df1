/*
 * Contract for a cloud storage backend that holds recordings. A backend reports its type number,
 * sets up its client in connect, and links an account with startAuth followed by finishAuth. It
 * then uploads a recording file and its metadata separately, and can list, download or delete
 * recordings. Backend failures surface as CloudException.
 */
package com.auto.call.recordermohicore.cloud;

import android.app.ProgressDialog;

import com.auto.call.recordermohicore.CallRecord;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public interface CloudService
{
    public int getServiceType();

    public void prepare();

    public void connect();

    public boolean isLinked();

    public void startAuth();

    public boolean finishAuth();

    public void unlink();

    public void uploadFile(CallRecord paramCallRecord, Object paramObject)
            throws CloudException;

    public void uploadMetadata(CallRecord paramCallRecord)
            throws CloudException;

    public void downloadFile(CallRecord paramCallRecord, File paramFile, boolean paramBoolean, ProgressDialog paramProgressDialog)
            throws CloudException, FileNotFoundException;

    public ArrayList<CallRecord> listRecordings()
            throws CloudException;

    public void deleteRecording(CallRecord paramCallRecord)
            throws CloudException;
}
