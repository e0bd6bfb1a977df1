/*
 * Reacts to player pager changes: it rebuilds the options menu on every page change and notifies
 * the activity while the pager scrolls.
 */
package com.auto.call.recordermohicore.player;

import android.support.v4.view.ViewPager;

class PagePageChangeListener implements ViewPager.OnPageChangeListener {
	
	final PlayerActivity activity;
	
	PagePageChangeListener(PlayerActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onPageSelected(int position) {
		// The menu is rebuilt so its items can depend on which page is showing.
		activity.invalidateOptionsMenu();
		if (position == 0)
			PlayerActivity.onFirstPageSelected(activity);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Called for every scroll frame, not just once per swipe.
		activity.onPagerScrolled();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
