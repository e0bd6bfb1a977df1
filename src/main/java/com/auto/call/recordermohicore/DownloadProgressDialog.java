/*
 * A horizontal progress dialog with a fixed message and the details screen as its owner; the
 * download code fills it and dismisses it.
 */
package com.auto.call.recordermohicore;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The bar a cloud download fills; the download dismisses it when done.
 */
class DownloadProgressDialog extends ProgressDialog
{
  DownloadProgressDialog(Context context, RecordingDetailsActivity activity, String message)
  {
    super(context);
    setOwnerActivity(activity);
    setMessage(message);
    setProgressStyle(STYLE_HORIZONTAL);
  }
}
