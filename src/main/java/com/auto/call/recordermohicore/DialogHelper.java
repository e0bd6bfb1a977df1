/*
 * Shows or dismisses the Dialog passed in by calling show or dismiss on it directly; the caller
 * owns the dialog.
 */
package com.auto.call.recordermohicore;

import android.app.Activity;
import android.app.Dialog;

public class DialogHelper
{
  private Activity activity;

  public DialogHelper(Activity activity)
  {
    this.activity = activity;
  }

  public void showDialog(Dialog dialog)
  {
    dialog.show();
  }

  public void dismissDialog(Dialog dialog)
  {
    dialog.dismiss();
  }
}
