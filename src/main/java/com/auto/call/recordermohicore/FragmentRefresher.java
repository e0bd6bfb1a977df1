/*
 * Runnable that calls refresh on one page fragment; MainPagerAdapter posts one per cached page to
 * the UI thread.
 */
package com.auto.call.recordermohicore;

class FragmentRefresher
  implements Runnable
{
  final PageFragment fragment;
  final MainPagerAdapter adapter;

  FragmentRefresher(MainPagerAdapter paramMainPagerAdapter, PageFragment paramPageFragment)
  {
    this.adapter = paramMainPagerAdapter;
    this.fragment = paramPageFragment;
  }

  @Override
  public void run()
  {
    this.fragment.refresh();
  }
}
