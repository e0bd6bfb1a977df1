/*
 * Supplies the welcome pages to a ViewPager. It makes a padded text view for each string on demand
 * and uses that view itself as the page's key, which the pager checks by identity and removes when
 * it drops the page.
 */
package com.auto.call.recordermohicore.wizardpager.welcome;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * One text view per welcome page.
 */
class WelcomePagerAdapter extends PagerAdapter
{
  final String[] pages;

  WelcomePagerAdapter(String[] paramPages)
  {
    this.pages = paramPages;
  }

  @Override
  public int getCount()
  {
    return this.pages.length;
  }

  @Override
  public boolean isViewFromObject(View view, Object object)
  {
    return view == object;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position)
  {
    TextView text = new TextView(container.getContext());
    // 24 dp in pixels: at density 2.0 this is 48 px on each side, and the cast drops any fraction.
    int padding = (int)(24 * container.getResources().getDisplayMetrics().density);
    text.setPadding(padding, padding, padding, padding);
    text.setTextSize(18);
    text.setText(this.pages[position]);
    container.addView(text);
    return text;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object)
  {
    container.removeView((View)object);
  }
}
