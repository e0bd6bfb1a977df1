/*
 * Runs when the user confirms a list change on RecordingDetailsActivity. The message resource id
 * selects the action. For the ignore entries, the "default_mode" preference decides which list is
 * touched: the ignore list in mode "0", the record list otherwise. The autosave entries always go
 * to AutoSaveList. After any case, including an id that matches none, the activity rebuilds its
 * menu so the entries reflect the lists as they now stand.
 */
package com.auto.call.recordermohicore;

import android.content.DialogInterface;

import com.auto.call.recordermohi.R;

/**
 * Applies the confirmed list change that the message names. In default mode "0" the ignore list
 * holds the contacts not recorded; in any other mode the record list holds those recorded.
 */
class ListConfirmListener
  implements DialogInterface.OnClickListener
{
  final RecordingDetailsActivity activity;
  final int message;
  final String contactKey;
  final long contactId;

  ListConfirmListener(RecordingDetailsActivity paramActivity, int paramMessage, String paramContactKey, long paramContactId)
  {
    this.activity = paramActivity;
    this.message = paramMessage;
    this.contactKey = paramContactKey;
    this.contactId = paramContactId;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // Read at click time, so a mode change made while the dialog was open still takes effect.
    boolean ignoreMode = this.activity.m_DefaultPrefs.getString("default_mode", "0").equals("0");
    switch (this.message) {
      case R.string.rec_detail_ignore_list:
        // Example: in mode "0", ignoring adds the key through the activity's addToModeList. In any
        // other mode it removes the contact id from RecordList instead, so that contact is no
        // longer recorded.
        if (ignoreMode)
          this.activity.addToModeList(this.contactKey);
        else
          RecordList.getInstance(this.activity).remove(this.activity, this.contactId);
        break;
      case R.string.rec_detail_remove_from_ignore_list:
        // The mirror case: in mode "0" the contact id leaves IgnoreList; in any other mode the key
        // is added back through addToModeList.
        if (ignoreMode)
          IgnoreList.getInstance(this.activity).remove(this.activity, this.contactId);
        else
          this.activity.addToModeList(this.contactKey);
        break;
      case R.string.rec_detail_autosave_list:
        AutoSaveList.getInstance(this.activity).add(this.activity, this.contactKey, this.contactId);
        break;
      case R.string.rec_detail_remove_from_autosave_list:
        AutoSaveList.getInstance(this.activity).remove(this.activity, this.contactId);
        break;
    }
    // Runs unconditionally, so a dismissed change or an unknown message id still refreshes the
    // menu.
    this.activity.buildMenuOptions();
  }
}
