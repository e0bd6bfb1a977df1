/*
 * One click handler serves both wizard buttons and tells them apart by view id, acting on the
 * host's pager or the host itself.
 */
package com.auto.call.recordermohicore.wizardpager.welcome;

import android.view.View;

import com.auto.call.recordermohi.R;
import com.auto.call.recordermohicore.PrefsHelper;

/**
 * Next turns to the following page; Done stores that the welcome was shown and closes the wizard.
 */
class WizardButtonListener
  implements View.OnClickListener
{
  final WelcomeWizardActivity host;

  WizardButtonListener(WelcomeWizardActivity paramWelcomeWizardActivity)
  {
    this.host = paramWelcomeWizardActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    if (paramView.getId() == R.id.next)
    {
      // On the last page the index goes one past the end; ViewPager keeps it in range, so the page
      // stays.
      this.host.pager.setCurrentItem(this.host.pager.getCurrentItem() + 1);
      return;
    }
    // Any view id other than next ends here, so only the next button's id turns pages.
    PrefsHelper.putBoolean(this.host, "welcome_shown", true);
    this.host.finish();
  }
}
