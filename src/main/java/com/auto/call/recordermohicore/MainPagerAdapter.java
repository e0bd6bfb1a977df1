/*
 * Feeds the main ViewPager with fragment pages and relays pager events to them. Pages are
 * registered by addPage as a class plus arguments and built lazily in getItem, which also records
 * each built fragment in a fixed array sized by numPages at construction; the event handlers and
 * refreshAllPages work only through that array and skip empty slots. Every cached fragment is cast
 * to PageFragment, so pages must be of that type.
 */
package com.auto.call.recordermohicore;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

import com.auto.call.recordermohi.R;

import java.util.ArrayList;

public class MainPagerAdapter extends FragmentPagerAdapter
  implements ViewPager.OnPageChangeListener
{
  private final ActionBar actionBar;
  final MainActivity host;
  private MainActivity hostActivity;
  private final Context context;
  private final ViewPager viewPager;
  private final ArrayList<PageInfo> pages = new ArrayList<>();
  private Fragment[] fragments;

  public MainPagerAdapter(MainActivity mainact, Activity activity, ViewPager viewPager, int numPages)
  {
    // The activity argument must be a MainActivity; its support fragment manager owns the page
    // fragments.
    super(((MainActivity)activity).getSupportFragmentManager());
    host = mainact;
    this.fragments = new Fragment[numPages];
    this.hostActivity = ((MainActivity)activity);
    this.context = activity;
    this.actionBar = this.hostActivity.getSupportActionBar();
    this.viewPager = viewPager;
    // The adapter registers itself as both adapter and page change listener, so the pager starts
    // with zero pages until addPage is called.
    this.viewPager.setAdapter(this);
    this.viewPager.addOnPageChangeListener(this);
  }

  public void addPage(Class<?> paramClass, Bundle paramBundle)
  {
    this.pages.add(new PageInfo(this, paramClass, paramBundle));
    notifyDataSetChanged();
  }

  @Override
  public int getCount()
  {
    return this.pages.size();
  }

  @Override
  public Fragment getItem(int paramInt)
  {
    PageInfo localPageInfo = this.pages.get(paramInt);
    Fragment localFragment = Fragment.instantiate(this.context, localPageInfo.pageClass.getName(), localPageInfo.args);
    // The position must be below the numPages given at construction, or this store throws
    // ArrayIndexOutOfBoundsException.
    this.fragments[paramInt] = localFragment;
    return localFragment;
  }

  @Override
  public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2)
  {
    PageFragment localPageFragment = (PageFragment)this.fragments[paramInt1];
    if (localPageFragment != null)
      localPageFragment.onScroll();
  }

  @Override
  public void onPageSelected(int paramInt)
  {
    // Example with three cached pages and paramInt 1: pages 0 and 2 get onHidden, and page 1 gets
    // onShown with null.
    for (int i = 0; i < this.fragments.length; i++)
    {
      PageFragment localPageFragment = (PageFragment)this.fragments[i];
      if (localPageFragment == null)
        continue;
      if (i != paramInt)
        localPageFragment.onHidden();
      else
        localPageFragment.onShown(null);
    }
  }

  @Override
  public void onPageScrollStateChanged(int state)
  {
    if (state == ViewPager.SCROLL_STATE_DRAGGING)
    {
      // Uses the host's own viewPager field to find the page being dragged.
      int currentItem = this.host.viewPager.getCurrentItem();
      PageFragment localPageFragment = (PageFragment)this.fragments[currentItem];
      if (localPageFragment != null)
        localPageFragment.onDragStart();
    }
  }

  public String titleFor(int index)
  {
    String title;
    switch (index)
    {
    case 0:
      title = this.context.getResources().getString(R.string.inbox);
      break;
    case 1:
      title = this.context.getResources().getString(R.string.saved);
      break;
    // Only the first two positions have titles; any other index yields an empty string.
    default:
      title = "";
      break;
    }
    return title;
  }

  @Override
  public CharSequence getPageTitle(int position)
  {
    return titleFor(position);
  }

  public void refreshAllPages()
  {
    for (int i = 0; i < this.fragments.length; i++)
    {
      PageFragment localPageFragment = (PageFragment)this.fragments[i];
      if (localPageFragment == null)
        continue;
      this.host.runOnUiThread(new FragmentRefresher(this, localPageFragment));
    }
  }
}
