/*
 * Drives MainActivity and ListActivity under Robolectric against real stored recordings and
 * preferences, checking what the user sees and where taps lead. store() writes a CallRecord
 * through CommentStore and reads it back, so the test holds the id the store assigned. start()
 * writes the welcome and confirmation preferences before building the activity, because the
 * activity acts on them while starting. Any step that posts work to the main looper is followed by
 * idling it, and started activities are read from the shadow's queue in launch order.
 */
package com.auto.call.recordermohicore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.auto.call.recordermohi.R;
import com.auto.call.recordermohicore.player.PlayerActivity;
import com.auto.call.recordermohicore.preferences.MainPreferencesActivity;
import com.auto.call.recordermohicore.wizardpager.welcome.WelcomeWizardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a record for the number, with path /rec/<number>.amr and a fixed date, and maps saved
     * to 1 or 0. That is the field that puts it on the Saved or the Inbox page. The record
     * returned is the stored copy read back by the id addRecording returns, so its getId matches
     * what intents later carry.
     */
    private CallRecord store(String number, boolean saved) {
        CallRecord rec = new CallRecord(app, 0, "", "/rec/" + number + ".amr", number, 1700000000000L,
                saved ? 1 : 0, null, 0, 0, 65000, "", 0, null, null);
        CommentStore store = new CommentStore(app);
        // The store must be opened for writing before addRecording and closed afterwards. Each
        // call uses its own CommentStore instance.
        store.openWritable();
        rec = store.getRecording(store.addRecording(rec));
        store.close();
        return rec;
    }

    /**
     * firstStart clears welcome_shown, which makes the welcome wizard and first-start message
     * appear. confirmed decides whether the confirmation dialog is shown on resume.
     */
    private ActivityController<MainActivity> start(boolean firstStart, boolean confirmed) {
        PrefsHelper.putBoolean(app, "welcome_shown", !firstStart);
        PrefsHelper.setConfirmed(app, confirmed);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Setup posts work to the main looper, such as page loading, and idling runs it before any
        // assertion.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /**
     * Matches each fragment's status argument, 0 for Inbox and 1 for Saved. The cast assumes every
     * fragment in the manager is a RecordingsPageFragment with arguments, and a missing page fails
     * the test instead of returning null.
     */
    private ListView page(MainActivity activity, int status) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("status") == status) {
                return ((RecordingsPageFragment) f).getListView();
            }
        }
        throw new AssertionError("no page " + status);
    }

    private String firstRow(ListView list) {
        // Builds row 0 straight from the adapter, without layout, and reads the number shown in
        // text1. An empty list would throw here.
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(android.R.id.text1)).getText().toString();
    }

    @Test
    public void showsInboxAndSavedPagesAndOpensARecording() {
        // One inbox and one saved record, so each page must hold only its own: the inbox count is
        // exactly 1.
        store("5551111", false);
        CallRecord saved = store("5552222", true);
        MainActivity activity = start(false, true).get();

        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals("Inbox", tabs.getTabAt(0).getText().toString());
        assertEquals("Saved", tabs.getTabAt(1).getText().toString());
        assertEquals(1, page(activity, 0).getCount());
        assertEquals("5551111", firstRow(page(activity, 0)));
        ListView savedList = page(activity, 1);
        assertEquals("5552222", firstRow(savedList));

        // A click at position 0 with a null view still reaches the item listener, which starts
        // RecordingDetailsActivity with the record's id.
        savedList.performItemClick(null, 0, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordingDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(saved.getId(), opened.getIntExtra("id", -1));

        // A stored change reaches the pages through the data-changed broadcast.
        store("5553333", false);
        new CommentStore(app).notifyDataChanged();
        // The broadcast is handled on the main looper, so the count changes only after idling: the
        // first inbox record plus 5553333 gives 2.
        ShadowLooper.idleMainLooper();
        assertEquals(2, page(activity, 0).getCount());
    }

    /**
     * Runs a drawer item's action as if it were tapped, then idles so any dialog or started
     * activity it posts is in place.
     */
    private void pick(MainActivity activity, int id) {
        NavigationView navigation = activity.findViewById(R.id.navigation);
        navigation.getMenu().performIdentifierAction(id, 0);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void drawerAndToolbarItemsDoTheirJobs() {
        MainActivity activity = start(false, true).get();

        pick(activity, R.id.drawer_settings);
        assertEquals(MainPreferencesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        pick(activity, R.id.drawer_cloud_settings);
        // Cloud settings opens a dialog first instead of starting an activity.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        pick(activity, R.id.drawer_voicerecorder);
        assertEquals(app.getString(R.string.redirect_to_google_play_for_voice_recorder),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Dismissed so that only the next pick's dialog stays open.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        pick(activity, R.id.drawer_pro);
        assertEquals(app.getString(R.string.redirect_to_google_play),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        pick(activity, R.id.drawer_share);
        // Sharing wraps an ACTION_SEND intent in a chooser, so the inner intent is read from
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(app.getPackageName()));

        shadowOf(activity).clickMenuItem(R.id.manual_recording);
        // The toolbar item shows the dialog held by ManualRecordingDialog.getInstance().
        assertTrue(ManualRecordingDialog.getInstance().dialog.isShowing());
    }

    @Test
    public void messagesAndHintsAreDismissedOneByOne() {
        // With this flag set and a first start, the bar shows three messages in turn: the
        // first-start message, the bluetooth message, then a hint. Each dismiss click moves on by
        // one.
        PrefsHelper.putBoolean(app, "bluetooth_message_flag", true);
        MainActivity activity = start(true, true).get();
        View bar = activity.findViewById(R.id.message_bar);
        TextView text = activity.findViewById(R.id.message_text);
        View dismiss = activity.findViewById(R.id.message_dismiss);

        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(app.getString(R.string.main_first_start_message), text.getText().toString());
        dismiss.performClick();
        assertEquals(app.getString(R.string.main_bluetooth_message), text.getText().toString());
        dismiss.performClick();
        // Dismissing the bluetooth message clears its preference, so the default true would show
        // if it were still unset.
        assertFalse(PrefsHelper.getBoolean(app, "bluetooth_message_flag", true));
        assertTrue(text.getText().toString().startsWith(app.getString(R.string.main_hint_title)));
        dismiss.performClick();
        // The last dismiss empties hintQueue and only then hides the bar.
        assertEquals(View.GONE, bar.getVisibility());
        assertTrue(activity.hintQueue.isEmpty());
    }

    @Test
    public void confirmationDialogShowsUntilConfirmed() {
        ActivityController<MainActivity> controller = start(false, false);
        // Unconfirmed, the start shows the confirmation dialog at once.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.main_confirm_title), shadowOf(dialog).getTitle().toString());
        // A pause and resume must not stack a second copy: exactly one dialog stays shown.
        controller.pause().resume();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // Declining dismisses it but leaves the flag unset, so the next resume builds a fresh
        // dialog.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        controller.pause().resume();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != dialog && again.isShowing());

        // Accepting stores the confirmation. Later resumes show nothing new, so the latest dialog
        // is still this one.
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(PrefsHelper.isConfirmed(app));
        controller.pause().resume();
        assertEquals(again, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void welcomeWizardShowsOnTheFirstStartOnly() {
        MainActivity first = start(true, true).get();
        Intent wizard = shadowOf(first).getNextStartedActivity();
        assertEquals(WelcomeWizardActivity.class.getName(), wizard.getComponent().getClassName());

        WelcomeWizardActivity welcome = Robolectric.buildActivity(WelcomeWizardActivity.class, wizard).setup().get();
        android.support.v4.view.ViewPager pager = welcome.findViewById(R.id.pager);
        // Next moves the pager from page 0 to page 1.
        welcome.findViewById(R.id.next).performClick();
        assertEquals(1, pager.getCurrentItem());
        // A touch on the strip's last tab turns to the last page.
        View strip = welcome.findViewById(R.id.strip);
        long now = SystemClock.uptimeMillis();
        // A press one pixel inside the strip's right padding, at y = 1, lands on the last tab.
        // Only ACTION_DOWN is sent, and that alone turns the page.
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                strip.getWidth() - strip.getPaddingRight() - 1, 1, 0));
        assertEquals(pager.getAdapter().getCount() - 1, pager.getCurrentItem());
        // Done finishes the wizard.
        welcome.findViewById(R.id.done).performClick();
        assertTrue(welcome.isFinishing());

        // Built without start(), so the preferences stay as the first start left them, and no
        // wizard intent is queued.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void callsHistoryListsANumbersRecordingsAndOpensThem() {
        // Two records of 5551111 and one of 5559999, so the history for 5551111 lists exactly two.
        CallRecord rec = store("5551111", false);
        store("5551111", true);
        store("5559999", false);
        Intent intent = new Intent(app, ListActivity.class)
                .putExtra("phoneNumber", "5551111").putExtra("contactkey", "ann-key");
        ListActivity history = Robolectric.buildActivity(ListActivity.class, intent).setup().get();
        ListView list = history.listFragment.getListView();
        assertEquals(2, list.getAdapter().getCount());
        // The list order is not assumed. The row of rec is found by comparing ids.
        int position = ((ListItem) list.getAdapter().getItem(0)).getId() == rec.getId() ? 0 : 1;

        list.performItemClick(null, position, 0);
        // An item click offers a choice dialog. Item 0 opens details and marks the caller as
        // history.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent details = shadowOf(history).getNextStartedActivity();
        assertEquals(RecordingDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(rec.getId(), details.getIntExtra("id", -1));
        assertEquals("history", details.getStringExtra("called_from"));

        list.performItemClick(null, position, 0);
        // Item 1 starts the player with the resolved file path and forwards the contact key that
        // came in with the history intent.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent play = shadowOf(history).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(BroadcastHelper.resolvePath(rec.getPath()), play.getStringExtra("filepath"));
        assertEquals("ann-key", play.getStringExtra("contactkey"));
        assertNotNull(play.getStringExtra("name"));
    }
}
