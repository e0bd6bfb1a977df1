/*
 * Dialog with a message, a mute checkbox and OK and cancel buttons, all from the mutable_dialog
 * layout. initViews inflates that layout and wires both buttons to DialogOkListener and
 * DialogCancelListener, which run whichever listener the setters stored in okListener or
 * cancelListener and then dismiss. Setters only change text or stored listeners, so they can be
 * called in any order after construction.
 */
package com.auto.call.recordermohicore;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.auto.call.recordermohi.R;

public class MutableDialog extends Dialog
{
  private Button okButton;
  private Button cancelButton;
  private TextView messageView;
  private CheckBox muteCheckBox;
  View.OnClickListener okListener;
  View.OnClickListener cancelListener;

  public MutableDialog(Context paramContext)
  {
    super(paramContext);
    initViews(false);
  }

  /**
   * The boolean sets the mute checkbox's initial checked state; the one-argument constructor
   * starts it unchecked.
   */
  public MutableDialog(Context paramContext, boolean paramBoolean)
  {
    super(paramContext);
    initViews(paramBoolean);
  }

  public void setMessage(String paramString)
  {
    this.messageView.setText(paramString);
  }

  public void setMuteLabel(int paramInt)
  {
    this.muteCheckBox.setText(paramInt);
  }

  public void setMuteLabel(String paramString)
  {
    this.muteCheckBox.setText(paramString);
  }

  private void initViews(boolean paramBoolean)
  {
    // The content view must be set before the findViewById lookups below, or they find no views.
    setContentView(R.layout.mutable_dialog);
    this.messageView = ((TextView)findViewById(R.id.message));
    this.muteCheckBox = ((CheckBox)findViewById(R.id.mute));
    this.muteCheckBox.setChecked(paramBoolean);
    this.okButton = ((Button)findViewById(R.id.ok));
    this.cancelButton = ((Button)findViewById(R.id.cancel));
    this.okButton.setOnClickListener(new DialogOkListener(this));
    this.cancelButton.setOnClickListener(new DialogCancelListener(this));
  }

  public void setOkButton(int paramInt, View.OnClickListener paramOnClickListener)
  {
    this.okButton.setText(paramInt);
    this.okListener = paramOnClickListener;
  }

  public void setOkButton(String paramString, View.OnClickListener paramOnClickListener)
  {
    this.okButton.setText(paramString);
    this.okListener = paramOnClickListener;
  }

  public void setCancelButton(String paramString, View.OnClickListener paramOnClickListener)
  {
    this.cancelButton.setText(paramString);
    this.cancelListener = paramOnClickListener;
  }

  public void setMuteCheckedListener(CompoundButton.OnCheckedChangeListener paramOnCheckedChangeListener)
  {
    this.muteCheckBox.setOnCheckedChangeListener(paramOnCheckedChangeListener);
  }

  /**
   * Reads the checkbox directly, so it reflects changes the user makes while the dialog is open.
   */
  public boolean isMuted()
  {
    return this.muteCheckBox.isChecked();
  }
}
