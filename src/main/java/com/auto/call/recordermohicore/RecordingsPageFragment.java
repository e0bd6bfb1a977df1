/*
 * Loads one status's recordings from CommentStore into a two-line list and opens the details
 * screen for the tapped row. The recordings list and the adapter rows are built in the same loop,
 * so a row's position is the index of its record.
 */
package com.auto.call.recordermohicore;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.auto.call.recordermohi.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the recordings with the status given in the "status" argument (0 Inbox, 1 Saved).
 */
public class RecordingsPageFragment extends PageFragment
{
  /**
   * Replaced wholesale on each refresh; onListItemClick indexes into it, so it must stay in step
   * with the adapter's rows.
   */
  private ArrayList<CallRecord> recordings = new ArrayList<>();

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    refresh();
  }

  @Override
  public void refresh()
  {
    FragmentActivity activity = getActivity();
    // A refresh can be posted before the page is attached; it loads itself once it is.
    if (activity == null)
      return;
    CommentStore store = new CommentStore(activity);
    store.open();
    this.recordings = store.getRecordings(getArguments().getInt("status"));
    store.close();
    ArrayList<HashMap<String, String>> rows = new ArrayList<>();
    for (CallRecord rec : this.recordings)
    {
      HashMap<String, String> row = new HashMap<>();
      String name = rec.getName(activity);
      // An empty contact name falls back to getFallbackName, and the row reads unknown only if
      // that is empty too.
      if (name.length() == 0)
        name = rec.getFallbackName();
      // neither a name nor a number: the word the details screen's title shows
      row.put("name", name.length() > 0 ? name : activity.getString(R.string.unknown));
      row.put("info", rec.getFormattedTime(activity, true) + "  " + rec.getFormattedDuration());
      rows.add(row);
    }
    setListAdapter(new SimpleAdapter(activity, rows, android.R.layout.simple_list_item_2,
        new String[] { "name", "info" }, new int[] { android.R.id.text1, android.R.id.text2 }));
  }

  @Override
  public void onListItemClick(ListView l, View v, int position, long id)
  {
    startActivity(RecordingDetailsActivity.createIntent(getActivity(), this.recordings.get(position)));
  }
}
