/*
 * Item-click handler for the action list on RecordingDetailsActivity. It reads the clicked row's
 * title and compares it with resource strings in turn, calling the matching activity method. Save
 * and upload go through the cloud and network checks. Changes to list membership go through
 * showConfirmDialog, and ListConfirmListener applies the result. Because matching is by text, each
 * row title must equal its resource string exactly, and the order of the checks decides which
 * branch handles a title.
 */
package com.auto.call.recordermohicore;

import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.auto.call.recordermohi.R;

/**
 * Runs the action of the clicked row, found by its title. A title with the pro-only suffix, such as
 * Share on the after-recording screen of the free app, offers the pro app instead.
 */
class MenuItemClickListener
  implements AdapterView.OnItemClickListener
{
  final RecordingDetailsActivity activity;
  final ListView listView;

  MenuItemClickListener(RecordingDetailsActivity paramActivity, ListView paramListView)
  {
    this.activity = paramActivity;
    this.listView = paramListView;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    RecordingDetailsActivity details = this.activity;
    // The adapter's items are the title strings themselves, hence the cast.
    String title = (String) this.listView.getItemAtPosition(position);
    Resources res = details.m_Resources;
    boolean pro = PrefsHelper.isPro(details);

    // m_Cloud may be null, which counts the same as not linked and leads to a plain local save.
    if (title.equals(res.getString(R.string.save))) {
      if (details.m_Cloud == null || !details.m_Cloud.isLinked())
        details.saveRecording();
      else if (!PrefsHelper.getBoolean(details, "cloud_auto_save", false))
        details.showSaveToCloudDialog();
      else {
        // "always save to the cloud" was chosen: upload as "save to cloud too" does
        details.showProcessingDialog();
        details.saveRecording();
      }
    } else if (title.equals(res.getString(details.resolveCloudStringId(R.string.rec_detail_dropbox_upload)))) {
      // Upload and offline save run only through checkNetworkAndRun; each runnable simply calls
      // back into the activity.
      details.m_NetworkChecker.checkNetworkAndRun(new NetworkCheckedUpload(details));
    } else if (title.equals(res.getString(R.string.rec_detail_offline))) {
      details.m_NetworkChecker.checkNetworkAndRun(new NetworkCheckedSaveOffline(details));
    } else if (title.equals(res.getString(R.string.rec_detail_edit_comment))) {
      details.openComments(details.m_RecordingId);
    } else if (title.equals(res.getString(R.string.delete))) {
      details.showDeleteDialog();
    } else if (title.equals(res.getString(R.string.share))) {
      details.shareRecording(details.m_RecordingId);
    } else if (title.equals(res.getString(R.string.rec_detail_call))) {
      details.callContact();
    } else if (title.equals(res.getString(R.string.callsHistory))) {
      details.showCallsHistory();
    } else if (title.equals(res.getString(R.string.rec_detail_contact_card))
        || title.equals(res.getString(R.string.rec_detail_add_contact_card))) {
      // as the photo does: the contact is looked up again, then opened or offered for adding
      details.onContactPhotoClick(view);
    } else if (title.equals(res.getString(R.string.rec_detail_ignore_list))) {
      details.showConfirmDialog(R.string.rec_detail_ignore_list, details.m_ContactKey, details.m_ContactId);
    } else if (title.equals(res.getString(R.string.rec_detail_remove_from_ignore_list))) {
      details.showConfirmDialog(R.string.rec_detail_remove_from_ignore_list, details.m_ContactKey, details.m_ContactId);
    } else if (!pro) {
      // the items that only the pro app offers
      PrefsHelper.showMarketRedirect(details, R.string.redirect_to_google_play, "market://details?id=com.auto.call.recordermohipro");
    } else if (title.equals(res.getString(R.string.rec_detail_autosave_list))) {
      details.showConfirmDialog(R.string.rec_detail_autosave_list, details.m_ContactKey, details.m_ContactId);
    } else if (title.equals(res.getString(R.string.rec_detail_remove_from_autosave_list))) {
      details.showConfirmDialog(R.string.rec_detail_remove_from_autosave_list, details.m_ContactKey, details.m_ContactId);
    }
  }
}
