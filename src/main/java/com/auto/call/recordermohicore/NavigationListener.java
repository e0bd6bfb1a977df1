/*
 * Routes drawer menu picks to their screens: cloud settings, an external recorder app,
 * preferences, sharing and the pro app. For each external package it checks whether an installed
 * version is found and either launches the app or shows a market redirect. It always returns
 * false, so the picked item is not shown as selected.
 */
package com.auto.call.recordermohicore;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.MenuItem;

import com.auto.call.recordermohi.R;
import com.auto.call.recordermohicore.cloud.CloudSettingsLauncher;
import com.auto.call.recordermohicore.preferences.MainPreferencesActivity;
import com.auto.call.recordermohicore.preferences.ShareHelper;

class NavigationListener
  implements NavigationView.OnNavigationItemSelectedListener
{
  final MainActivity host;

  NavigationListener(MainActivity paramMainActivity)
  {
    this.host = paramMainActivity;
  }

  @Override
  public boolean onNavigationItemSelected(MenuItem paramMenuItem)
  {
    switch (paramMenuItem.getItemId())
    {
    case R.id.drawer_cloud_settings:
      CloudSettingsLauncher.launch(this.host);
      break;
    case R.id.drawer_voicerecorder:
    {
      // -1 means the package is not installed
      if (PrefsHelper.getInstalledVersion(this.host, "com.professional.audio.recordingmohi") == -1L)
      {
        PrefsHelper.showMarketRedirect(this.host, R.string.redirect_to_google_play_for_voice_recorder, "market://details?id=com.professional.audio.recordingmohi");
        break;
      }
      // Reached only when the package reports an installed version; the launch intent is started
      // as returned.
      Intent localIntent = this.host.getPackageManager().getLaunchIntentForPackage("com.professional.audio.recordingmohi");
      this.host.startActivity(localIntent);
      break;
    }
    case R.id.drawer_settings:
    {
      Intent intent = new Intent(this.host, MainPreferencesActivity.class);
      this.host.startActivity(intent);
      break;
    }
    case R.id.drawer_share:
      ShareHelper.share(this.host);
      break;
    case R.id.drawer_pro:
      // When the app already counts as pro, this case does nothing.
      if (!PrefsHelper.isPro(this.host))
      {
        // Same install check as the recorder case, against the pro package.
        if (PrefsHelper.getInstalledVersion(this.host, "com.auto.call.recordermohipro") == -1L)
        {
          PrefsHelper.showMarketRedirect(this.host, R.string.redirect_to_google_play, "market://details?id=com.auto.call.recordermohipro");
          break;
        }
        Intent localIntent = this.host.getPackageManager().getLaunchIntentForPackage("com.auto.call.recordermohipro");
        this.host.startActivity(localIntent);
      }
      break;
    // Unknown ids fall through with no action.
    default:
      break;
    }
    return false;
  }
}
