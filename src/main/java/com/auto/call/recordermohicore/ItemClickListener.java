/*
 * Handles the choice made in the calls-history options dialog for one recording. The handler looks
 * the recording up by id in CommentStore, then builds a single Intent. Choice 0 opens
 * RecordingDetailsActivity, marked as called from the history. Any other choice opens one of two
 * player activities, picked by the "audio-player-impl" preference. The host ListActivity serves as
 * the context and also supplies the contact key that the player receives.
 */
package com.auto.call.recordermohicore;

import android.content.DialogInterface;
import android.content.Intent;

import com.auto.call.recordermohicore.player.PlayerActivity;
import com.auto.call.recordermohicore.player.PlayerActivityLowLevel;

/**
 * Carries out the option chosen for one calls-history item: 0 opens its details, 1 plays it.
 */
class ItemClickListener
  implements DialogInterface.OnClickListener
{
  final ListActivity host;
  final int id;
  final String label;

  ItemClickListener(ListActivity paramListActivity, int paramId, String paramLabel)
  {
    this.host = paramListActivity;
    this.id = paramId;
    this.label = paramLabel;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // The store is opened only for this lookup and closed again before any Intent is built.
    CommentStore store = new CommentStore(this.host);
    store.open();
    CallRecord rec = store.getRecording(this.id);
    store.close();
    // An id with no stored recording opens nothing and shows no message.
    if (rec == null)
      return;
    Intent intent;
    if (paramInt == 0)
    {
      intent = RecordingDetailsActivity.createIntent(this.host, rec);
      intent.putExtra("called_from", "history");
    }
    else
    {
      // The same player choice and extras as RecordingDetailsActivity.startPlayer.
      if (PrefsHelper.getString(this.host, "audio-player-impl", "").equals("player-custom"))
        intent = new Intent(this.host, PlayerActivityLowLevel.class);
      else
        intent = new Intent(this.host, PlayerActivity.class);
      // The player title prefers the contact name; only an empty one is replaced, by the
      // recording's own fallback name.
      String name = rec.getName(this.host);
      if (name.length() == 0)
        name = rec.getFallbackName();
      intent.putExtra("id", this.id);
      // contactKey is read from the host at click time; ListActivity set it from its launching
      // Intent.
      intent.putExtra("contactkey", this.host.contactKey);
      intent.putExtra("filepath", BroadcastHelper.resolvePath(rec.getPath()));
      intent.putExtra("name", name);
      intent.putExtra("duration", rec.getDuration());
    }
    this.host.startActivity(intent);
  }
}
