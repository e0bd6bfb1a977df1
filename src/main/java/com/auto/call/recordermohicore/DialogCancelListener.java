/*
 * Wired by MutableDialog to its cancel button: runs the caller's cancel listener if one was set,
 * then always dismisses the dialog.
 */
package com.auto.call.recordermohicore;

import android.view.View;

class DialogCancelListener
  implements View.OnClickListener
{
  final MutableDialog dialog;

  DialogCancelListener(MutableDialog paramMutableDialog)
  {
    this.dialog = paramMutableDialog;
  }

  @Override
  public void onClick(View paramView)
  {
    if (this.dialog.cancelListener != null)
      this.dialog.cancelListener.onClick(paramView);
    this.dialog.dismiss();
  }
}
