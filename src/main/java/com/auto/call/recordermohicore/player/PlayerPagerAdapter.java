/*
 * Supplies the player's two pages: the main page and a second page.
 */
package com.auto.call.recordermohicore.player;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class PlayerPagerAdapter extends FragmentPagerAdapter {
	
	public PlayerPagerAdapter(FragmentManager fm, Context context) {
		super(fm);
	}

	@Override
	public Fragment getItem(int index) {			
		// Index 0 is the main page; any other index gives the second page, and getCount limits the
		// index to 0 or 1.
		if (index == 0)
			return new MainPageFragment();
		else
			return new SecondPageFragment();
	}

	@Override
	public int getCount() {
		return 2;
	}	
}
