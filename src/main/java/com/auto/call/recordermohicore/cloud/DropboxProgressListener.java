/*
 * Progress listener that mirrors a Dropbox transfer onto a ProgressDialog, setting the maximum to
 * the total byte count and the progress to the bytes done so far.
 */
package com.auto.call.recordermohicore.cloud;

import android.app.ProgressDialog;

import com.dropbox.client2.ProgressListener;

class DropboxProgressListener extends ProgressListener
{
    public DropboxProgressListener(DropboxCloudService paramDropboxCloudService, ProgressDialog paramProgressDialog) {
        this.service = paramDropboxCloudService;
        this.progressDialog = paramProgressDialog;
    }

    final DropboxCloudService service;
    private ProgressDialog progressDialog;

    @Override
    public void onProgress(long paramLong1, long paramLong2)
    {
        // Both longs are cast to int, so byte counts above 2,147,483,647 wrap to negative values.
        this.progressDialog.setMax((int)paramLong2);
        this.progressDialog.setProgress((int)paramLong1);
    }
}
