/*
 * Two-way bridge between the wizard's step strip and its pager. It reads both views from the host
 * activity when each event arrives, so the host must have set them before any event.
 */
package com.auto.call.recordermohicore.wizardpager.welcome;

import android.support.v4.view.ViewPager;

import co.dalbeto.libwizardpager.wizard.ui.OnPageSelectedListener;

/**
 * Keeps the step strip and the pager in step: a page change marks its tab, a tapped tab turns the
 * pager to its page.
 */
class StripPagerLink
  implements ViewPager.OnPageChangeListener, OnPageSelectedListener
{
  final WelcomeWizardActivity host;

  StripPagerLink(WelcomeWizardActivity paramWelcomeWizardActivity)
  {
    this.host = paramWelcomeWizardActivity;
  }

  @Override
  public void onPageStripSelected(int position)
  {
    // Turning the pager fires onPageSelected in turn, which marks the same page on the strip.
    this.host.pager.setCurrentItem(position);
  }

  @Override
  public void onPageSelected(int position)
  {
    this.host.strip.setCurrentPage(position);
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
  {
  }

  @Override
  public void onPageScrollStateChanged(int state)
  {
  }
}
