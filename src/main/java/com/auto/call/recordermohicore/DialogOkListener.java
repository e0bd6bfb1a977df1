/*
 * Wired by MutableDialog to its OK button: runs the caller's OK listener if one was set, then
 * always dismisses the dialog.
 */
package com.auto.call.recordermohicore;

import android.view.View;

class DialogOkListener
  implements View.OnClickListener
{
  final MutableDialog dialog;

  DialogOkListener(MutableDialog paramMutableDialog)
  {
    this.dialog = paramMutableDialog;
  }

  @Override
  public void onClick(View paramView)
  {
    if (this.dialog.okListener != null)
      this.dialog.okListener.onClick(paramView);
    this.dialog.dismiss();
  }
}
