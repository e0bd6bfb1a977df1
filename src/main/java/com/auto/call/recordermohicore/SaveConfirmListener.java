/*
 * Reads the dialog's two check boxes, so the clicked dialog must be the AlertDialog whose view
 * holds both ids. The processing dialog is shown before saveRecording runs.
 */
package com.auto.call.recordermohicore;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;

import com.auto.call.recordermohi.R;

/**
 * Saves the recording; with "save to cloud too" it is uploaded as well, and with "always" later
 * recordings are too.
 */
class SaveConfirmListener
  implements DialogInterface.OnClickListener
{
  final RecordingDetailsActivity activity;

  SaveConfirmListener(RecordingDetailsActivity paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    AlertDialog alertDialog = (AlertDialog) dialog;
    if (((CheckBox) alertDialog.findViewById(R.id.cb_save_to_cloud_too)).isChecked()) {
      // The always box counts only when the upload box is ticked; this sets the preference to true
      // and never clears it.
      if (((CheckBox) alertDialog.findViewById(R.id.cb_automatic_save_to_cloud)).isChecked())
        PrefsHelper.putBoolean(this.activity, "cloud_auto_save", true);
      this.activity.showProcessingDialog();
    }
    this.activity.saveRecording();
  }
}
