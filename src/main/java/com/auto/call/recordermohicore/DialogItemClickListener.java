/*
 * Turns a tap on a list row into a choice dialog: the ListItem at the tapped position is read from
 * the host fragment's adapter, and the host's options array becomes the dialog entries, each pick
 * going to an ItemClickListener given that item's id and label.
 */
package com.auto.call.recordermohicore;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.auto.call.recordermohi.R;

class DialogItemClickListener
  implements AdapterView.OnItemClickListener
{
  final ListActivity host;

  DialogItemClickListener(ListActivity paramListActivity)
  {
    this.host = paramListActivity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    ListItem localListItem = (ListItem)this.host.listFragment.getListAdapter().getItem(position);
    AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.host);
    localBuilder.setTitle(this.host.resources.getString(R.string.select));
    localBuilder.setItems(this.host.options, new ItemClickListener(this.host, localListItem.getId(), localListItem.getLabel()));
    localBuilder.create().show();
  }
}
