/*
 * The main screen: a ViewPager of two RecordingsPageFragment pages with status 0 and 1, with tabs,
 * a navigation drawer and a message bar. On first start it queues a welcome message and a hint,
 * then posts WelcomeLauncher. Each resume refreshes the pages and updates and shows the message
 * bar. It also asks for confirmation once per activity instance until the "confirmed" preference
 * is set. A local broadcast receiver listens for CommentStore's data-changed action; it is
 * registered in onCreate and removed in onDestroy.
 */
package com.auto.call.recordermohicore;

import android.app.AlertDialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.auto.call.recordermohi.R;

import java.util.LinkedList;
import java.util.Queue;

/**
 * The launcher screen: Inbox and Saved pages under a toolbar with a drawer, and a message bar that
 * shows the queued messages first, then the hints (a title and a text entry each).
 */
public class MainActivity extends AppCompatActivity
{
  ViewPager viewPager;
  MainPagerAdapter adapter;
  /**
   * showNextMessage only peeks at the head of this queue; removing entries is left to the dismiss
   * listeners.
   */
  final Queue<String> messageQueue = new LinkedList<>();
  /**
   * Holds entries in pairs, title then text; showNextMessage needs at least two entries to show a
   * hint.
   */
  final Queue<String> hintQueue = new LinkedList<>();
  /**
   * Set once the confirmation dialog is shown, so later resumes of this instance don't open more
   * dialogs. A recreated activity starts with false again.
   */
  boolean dialogShown = false;
  private DrawerToggle drawerToggle;
  private View messageBar;
  private TextView messageText;
  private Button dismissButton;
  private DataChangedReceiver dataChangedReceiver;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.main_screen);
    Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    DrawerLayout drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
    this.drawerToggle = new DrawerToggle(this, this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
    drawerLayout.addDrawerListener(this.drawerToggle);
    ((NavigationView)findViewById(R.id.navigation)).setNavigationItemSelectedListener(new NavigationListener(this));

    this.viewPager = (ViewPager)findViewById(R.id.pager);
    this.adapter = new MainPagerAdapter(this, this, this.viewPager, 2);
    // Page 0 lists the unsaved recordings (Inbox), page 1 the saved ones.
    for (int status = 0; status < 2; status++)
    {
      Bundle args = new Bundle();
      args.putInt("status", status);
      this.adapter.addPage(RecordingsPageFragment.class, args);
    }
    ((TabLayout)findViewById(R.id.tabs)).setupWithViewPager(this.viewPager);

    this.messageBar = findViewById(R.id.message_bar);
    this.messageText = (TextView)findViewById(R.id.message_text);
    this.dismissButton = (Button)findViewById(R.id.message_dismiss);

    // Queued on every onCreate while "welcome_shown" is still false.
    if (!PrefsHelper.getBoolean(this, "welcome_shown", false))
    {
      this.messageQueue.add(getString(R.string.main_first_start_message));
      this.hintQueue.add(getString(R.string.main_hint_title));
      this.hintQueue.add(getString(R.string.main_hint_text));
      // Posted so that it runs on the main thread after onCreate has returned.
      this.viewPager.post(new WelcomeLauncher(this));
    }

    this.dataChangedReceiver = new DataChangedReceiver(this);
    // Registered here and unregistered in onDestroy, so the receiver stays active while the
    // activity is in the background too.
    LocalBroadcastManager.getInstance(this).registerReceiver(this.dataChangedReceiver, new IntentFilter(CommentStore.ACTION_DATA_CHANGED));
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState)
  {
    super.onPostCreate(savedInstanceState);
    this.drawerToggle.syncState();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // The pages reload on each resume, so changes made on other screens show up on return.
    this.adapter.refreshAllPages();
    // Must come before showNextMessage, because it may queue the Bluetooth message that should be
    // shown next.
    refreshMessages();
    showNextMessage();
    // Shown while "confirmed" is false; dialogShown prevents a second dialog on later resumes of
    // the same instance.
    if (!this.dialogShown && !PrefsHelper.isConfirmed(this))
    {
      this.dialogShown = true;
      // Not cancelable, so it closes only through Yes or No.
      new AlertDialog.Builder(this).setTitle(R.string.main_confirm_title).setMessage(R.string.main_confirm_message)
          .setCancelable(false)
          .setPositiveButton(R.string.yes, new ConfirmResetListener(this))
          .setNegativeButton(R.string.no, new ResetFlagListener(this))
          .show();
    }
  }

  @Override
  protected void onDestroy()
  {
    LocalBroadcastManager.getInstance(this).unregisterReceiver(this.dataChangedReceiver);
    super.onDestroy();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(R.menu.main_toolbar, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    if (item.getItemId() == R.id.manual_recording)
    {
      ManualRecordingDialog.getInstance().init(this);
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Queues the Bluetooth message while its flag is set, and hides the bar when nothing is left.
   */
  void refreshMessages()
  {
    String bluetoothMessage = getString(R.string.main_bluetooth_message);
    // contains() keeps the Bluetooth message from being queued twice across repeated resumes.
    if (PrefsHelper.getBoolean(this, "bluetooth_message_flag", false) && !this.messageQueue.contains(bluetoothMessage))
      this.messageQueue.add(bluetoothMessage);
    // The bar is only hidden here; showNextMessage makes it visible again once it finds something
    // to show.
    if (this.messageQueue.isEmpty() && this.hintQueue.isEmpty())
      this.messageBar.setVisibility(View.GONE);
  }

  void showNextMessage()
  {
    String message = this.messageQueue.peek();
    if (message != null)
    {
      this.messageText.setText(message);
      // Messages are told apart by their text, so the Bluetooth message is recognised by comparing
      // it with the same string resource.
      if (message.equals(getString(R.string.main_bluetooth_message)))
        this.dismissButton.setOnClickListener(new BluetoothClearListener(this));
      else
        this.dismissButton.setOnClickListener(new ClearQueueListener(this));
    }
    else if (this.hintQueue.size() >= 2)
    {
      // A hint is two entries: its title, then its text.
      Object[] hint = this.hintQueue.toArray();
      // toArray keeps the queue order, so hint[0] and hint[1] are the first title and its text,
      // shown as "title\ntext".
      this.messageText.setText(hint[0] + "\n" + hint[1]);
      this.dismissButton.setOnClickListener(new ClearTwiceListener(this));
    }
    else
      return;
    // Reached only when a message or hint was set. Otherwise the method returned early and the bar
    // keeps its visibility: GONE if refreshMessages found both queues empty, unchanged if only one
    // hint entry is left.
    this.messageBar.setVisibility(View.VISIBLE);
  }
}
