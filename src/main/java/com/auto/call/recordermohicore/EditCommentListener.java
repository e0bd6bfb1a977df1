/*
 * Edit comment button of the manual recording dialog: opens the comments screen for the most
 * recently stored record.
 */
package com.auto.call.recordermohicore;

import android.content.Context;
import android.content.Intent;
import android.view.View;

class EditCommentListener
  implements View.OnClickListener
{
  final ManualRecordingDialog manager;
  final Context context;

  EditCommentListener(ManualRecordingDialog paramManualRecordingDialog, Context paramContext)
  {
    this.manager = paramManualRecordingDialog;
    this.context = paramContext;
  }

  @Override
  public void onClick(View paramView)
  {
    Intent localIntent = new Intent(this.context, CommentsActivity.class);
    // The store is opened only long enough to read the last record id and is closed before the
    // activity starts; that id travels in the "id" extra.
    CommentStore localCommentStore = new CommentStore(this.context);
    localCommentStore.open();
    int lastId = localCommentStore.getLastRecordId();
    localCommentStore.close();
    localIntent.putExtra("id", lastId);
    this.context.startActivity(localIntent);
    // The dialog is torn down once the comments screen is on its way.
    this.manager.dialog.dismiss();
  }
}
