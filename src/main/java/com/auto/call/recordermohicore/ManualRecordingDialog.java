/*
 * Singleton that builds and shows the manual recording dialog with three buttons: toggle
 * recording, edit comment and close. init stores the context and resources, dismisses any earlier
 * dialog and builds a fresh one; the button listeners share this instance's dialog, resources and
 * context fields. The toggle button sits in a static field so ToggleRecordingListener can relabel
 * it, and closing or replacing a dialog sends a local sync broadcast.
 */
package com.auto.call.recordermohicore;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.auto.call.recordermohi.R;

public class ManualRecordingDialog
{
  /**
   * Created lazily by getInstance and only assigned there, so all callers share one dialog state.
   */
  private static ManualRecordingDialog instance = null;
  Dialog dialog;
  private Context context;
  public static Button toggleButton;
  Resources resources = null;

  private ManualRecordingDialog()
  {
  }

  public static ManualRecordingDialog getInstance()
  {
    if (instance == null)
      instance = new ManualRecordingDialog();
    return instance;
  }

  /**
   * resources must be set before showDialog reads them. Any earlier dialog is dismissed first so
   * only one is on screen.
   */
  public void init(Context paramContext)
  {
    this.resources = paramContext.getResources();
    this.context = paramContext;
    dismissDialog();
    showDialog(paramContext);
  }

  public static void sendToggleBroadcast(Context paramContext)
  {
    Intent localIntent = new Intent();
    localIntent.setAction("solsalia.callrecorder.custom.intent.START.STOP.RECORDING");
    BroadcastHelper.sendBroadcast(paramContext, localIntent);
  }

  public void showDialog(Context paramContext)
  {
    this.context = paramContext;
    this.dialog = new Dialog(paramContext);
    this.dialog.setTitle(this.resources.getString(R.string.manual_recording));
    LinearLayout localLinearLayout = new LinearLayout(paramContext);
    localLinearLayout.setOrientation(LinearLayout.VERTICAL);
    // Replaced on every showDialog, so the static field points at the newest dialog's button.
    toggleButton = new Button(paramContext);
    // The label reflects the tracker's current state: stop while recording, start otherwise.
    String toggleLabel = AppTracker.getInstance(paramContext).isRecording ? this.resources.getString(R.string.manual_recording_stop_record)
        : this.resources.getString(R.string.manual_recording_start_record);
    toggleButton.setText(toggleLabel);
    toggleButton.setOnClickListener(new ToggleRecordingListener(this, paramContext));
    localLinearLayout.addView(toggleButton);
    Button commentButton = new Button(paramContext);
    commentButton.setText(this.resources.getString(R.string.edit_comment));
    commentButton.setOnClickListener(new EditCommentListener(this, paramContext));
    localLinearLayout.addView(commentButton);
    Button closeButton = new Button(paramContext);
    closeButton.setText(this.resources.getString(R.string.close));
    closeButton.setOnClickListener(new CloseDialogListener(this));
    localLinearLayout.addView(closeButton);
    this.dialog.setContentView(localLinearLayout);
    this.dialog.show();
  }

  public void dismissDialog()
  {
    if (this.dialog != null)
    {
      // The sync broadcast goes out whenever a dialog exists, even one that is already closed.
      sendSyncBroadcast();
      if (!this.dialog.isShowing())
        return;
      // The next init replaces the Dialog object with a new one.
      this.dialog.dismiss();
    }
  }

  final void sendSyncBroadcast()
  {
    // Without a context from init or showDialog, no broadcast is sent.
    if (this.context != null)
    {
      LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this.context);
      Intent localIntent = new Intent();
      localIntent.setAction("com.solsalia.broadcast.sync.finished");
      // Sent through LocalBroadcastManager, so only receivers in this app process see it, unlike
      // the toggle intent sent through BroadcastHelper.
      localBroadcastManager.sendBroadcast(localIntent);
    }
  }
}
