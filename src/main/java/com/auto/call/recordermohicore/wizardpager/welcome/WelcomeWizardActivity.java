/*
 * Sets up the welcome wizard: a pager over the welcome strings, a strip sized to the same count,
 * one listener linking the two and one listener handling both buttons.
 */
package com.auto.call.recordermohicore.wizardpager.welcome;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import co.dalbeto.libwizardpager.wizard.ui.StepPagerStrip;

import com.auto.call.recordermohi.R;

/**
 * Pages of welcome text under a step strip, with Next and Done. Done stores that the welcome was
 * shown, so the main screen starts it only once.
 */
public class WelcomeWizardActivity extends AppCompatActivity
{
  ViewPager pager;
  StepPagerStrip strip;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.welcome_wizard);
    String[] pages = getResources().getStringArray(R.array.welcome_pages);
    this.pager = (ViewPager)findViewById(R.id.pager);
    this.strip = (StepPagerStrip)findViewById(R.id.strip);
    this.pager.setAdapter(new WelcomePagerAdapter(pages));
    // The count and the pages come from the same array, so the strip has one step for each page.
    this.strip.setPageCount(pages.length);
    this.strip.setCurrentPage(0);
    // The fields are assigned before the listeners are attached, because both listeners read pager
    // and strip from this activity.
    StripPagerLink link = new StripPagerLink(this);
    this.pager.addOnPageChangeListener(link);
    this.strip.setOnPageSelectedListener(link);
    WizardButtonListener buttonListener = new WizardButtonListener(this);
    findViewById(R.id.next).setOnClickListener(buttonListener);
    findViewById(R.id.done).setOnClickListener(buttonListener);
  }
}
