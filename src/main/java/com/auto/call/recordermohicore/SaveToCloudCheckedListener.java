/*
 * Links the save dialog's always-upload box to its upload box. setEnabled leaves the checked state
 * alone, but SaveConfirmListener reads the always box only when the upload box is ticked, so a
 * disabled box that is still ticked has no effect.
 */
package com.auto.call.recordermohicore;

import android.widget.CheckBox;
import android.widget.CompoundButton;

class SaveToCloudCheckedListener
  implements CompoundButton.OnCheckedChangeListener
{
  final RecordingDetailsActivity activity;
  final CheckBox alwaysBox;

  SaveToCloudCheckedListener(RecordingDetailsActivity paramActivity, CheckBox paramCheckBox)
  {
    this.activity = paramActivity;
    this.alwaysBox = paramCheckBox;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    // "always" only means something while "save to cloud too" is checked
    this.alwaysBox.setEnabled(isChecked);
  }
}
