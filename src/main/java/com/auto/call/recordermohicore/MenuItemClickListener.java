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
    RecordingDetailsActivity a = this.activity;
    String title = (String) this.listView.getItemAtPosition(position);
    Resources res = a.m_Resources;
    boolean pro = PrefsHelper.isPro(a);

    if (title.equals(res.getString(R.string.save))) {
      if (a.m_Cloud == null || !a.m_Cloud.isLinked())
        a.saveRecording();
      else if (!PrefsHelper.getBoolean(a, "cloud_auto_save", false))
        a.showSaveToCloudDialog();
      else {
        // "always save to the cloud" was chosen: upload as "save to cloud too" does
        a.showProcessingDialog();
        a.saveRecording();
      }
    } else if (title.equals(res.getString(a.resolveCloudStringId(R.string.rec_detail_dropbox_upload)))) {
      a.m_CloudDownloader.checkNetworkAndRun(new NetworkCheckedUpload(a));
    } else if (title.equals(res.getString(R.string.rec_detail_offline))) {
      a.m_CloudDownloader.checkNetworkAndRun(new NetworkCheckedSaveOffline(a));
    } else if (title.equals(res.getString(R.string.rec_detail_edit_comment))) {
      a.openComments(a.m_RecordingId);
    } else if (title.equals(res.getString(R.string.delete))) {
      a.showDeleteDialog();
    } else if (title.equals(res.getString(R.string.share))) {
      a.shareRecording(a.m_RecordingId);
    } else if (title.equals(res.getString(R.string.rec_detail_call))) {
      a.callContact();
    } else if (title.equals(res.getString(R.string.callsHistory))) {
      a.shareCallDetails();
    } else if (title.equals(res.getString(R.string.rec_detail_contact_card))
        || title.equals(res.getString(R.string.rec_detail_add_contact_card))) {
      // as the photo does: the contact is looked up again, then opened or offered for adding
      a.onContactPhotoClick(view);
    } else if (title.equals(res.getString(R.string.rec_detail_ignore_list))) {
      a.showConfirmDialog(R.string.rec_detail_ignore_list, a.m_ContactKey, a.m_ContactId);
    } else if (title.equals(res.getString(R.string.rec_detail_remove_from_ignore_list))) {
      a.showConfirmDialog(R.string.rec_detail_remove_from_ignore_list, a.m_ContactKey, a.m_ContactId);
    } else if (!pro) {
      // the items that only the pro app offers
      PrefsHelper.showMarketRedirect(a, R.string.redirect_to_google_play, "market://details?id=com.auto.call.recordermohipro");
    } else if (title.equals(res.getString(R.string.rec_detail_autosave_list))) {
      a.showConfirmDialog(R.string.rec_detail_autosave_list, a.m_ContactKey, a.m_ContactId);
    } else if (title.equals(res.getString(R.string.rec_detail_remove_from_autosave_list))) {
      a.showConfirmDialog(R.string.rec_detail_remove_from_autosave_list, a.m_ContactKey, a.m_ContactId);
    }
  }
}
