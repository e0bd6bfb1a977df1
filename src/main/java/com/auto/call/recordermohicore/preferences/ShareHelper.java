/*
 * Builds a text/plain send intent with the app's name as subject and a share text followed by the
 * store link as body, then wraps it in a chooser titled from R.string.share.
 */
package com.auto.call.recordermohicore.preferences;

import android.app.Activity;
import android.content.Intent;

import com.auto.call.recordermohi.R;

/**
 * Recommends the app with its market link through the system's share chooser.
 */
public class ShareHelper
{
  public static void share(Activity activity)
  {
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/plain");
    intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
    intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_text)
        + " https://play.google.com/store/apps/details?id=" + activity.getPackageName());
    activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
  }
}
