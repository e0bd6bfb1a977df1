/*
 * Shows the calls history for one phone number. onCreate reads the number and the contact key from
 * the launching Intent, which PrefsHelper.showCallDetails fills in. It also builds the option
 * labels and attaches a click listener to the list of the history_list fragment. onResume then
 * fills that list from CommentStore. contactKey stays a package field because ItemClickListener
 * reads it when it starts the player.
 */
package com.auto.call.recordermohicore;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ArrayAdapter;

import com.auto.call.recordermohi.R;

import java.util.ArrayList;

/**
 * Calls history: the recordings of the phone number in the "phoneNumber" extra. A tap offers the
 * options (open, play) through DialogItemClickListener.
 */
public class ListActivity extends AppCompatActivity
{
  ListFragment listFragment;
  Resources resources;
  String[] options;
  String contactKey;
  private String phoneNumber;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.calls_history);
    Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    // Both extras may be null when another caller leaves them out; the number is used as the
    // subtitle and as the query key.
    this.phoneNumber = getIntent().getStringExtra("phoneNumber");
    this.contactKey = getIntent().getStringExtra("contactkey");
    toolbar.setSubtitle(this.phoneNumber);
    this.resources = getResources();
    // The order matters: index 0 is open and index 1 is play. This matches ItemClickListener,
    // which opens details for choice 0 and the player for any other choice.
    this.options = new String[] { this.resources.getString(R.string.history_open), this.resources.getString(R.string.history_play) };
    // The fragment comes from the inflated layout, so this lookup must follow setContentView.
    this.listFragment = (ListFragment)getSupportFragmentManager().findFragmentById(R.id.history_list);
    this.listFragment.getListView().setOnItemClickListener(new DialogItemClickListener(this));
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // Reloaded on every return, as a recording may have been deleted from its details screen.
    CommentStore store = new CommentStore(this);
    store.open();
    ArrayList<CallRecord> recordings = store.getRecordingsByNumber(this.phoneNumber);
    store.close();
    // Each row keeps the recording id for the click handler. The list shows the time label because
    // ArrayAdapter renders each item through ListItem.toString().
    ArrayList<ListItem> items = new ArrayList<>();
    for (CallRecord rec : recordings)
      items.add(new ListItem(rec.getId(), rec.getFormattedTime(this, true)));
    this.listFragment.setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
  }
}
