/*
 * Runnable that opens the welcome wizard activity from the host MainActivity; each run starts that
 * activity again.
 */
package com.auto.call.recordermohicore;

import android.content.Intent;

import com.auto.call.recordermohicore.wizardpager.welcome.WelcomeWizardActivity;

class WelcomeLauncher
  implements Runnable
{
  final MainActivity host;

  WelcomeLauncher(MainActivity paramMainActivity)
  {
    this.host = paramMainActivity;
  }

  @Override
  public void run()
  {
    Intent localIntent = new Intent(this.host, WelcomeWizardActivity.class);
    this.host.startActivity(localIntent);
  }
}
