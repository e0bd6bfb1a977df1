/*
 * Links the drawer layout and toolbar through ActionBarDrawerToggle; the two int arguments are the
 * string resource ids that it uses to describe the open and the closed drawer for accessibility.
 */
package com.auto.call.recordermohicore;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

class DrawerToggle extends ActionBarDrawerToggle
{
  DrawerToggle(MainActivity paramMainActivity, Activity paramActivity, DrawerLayout paramDrawerLayout, Toolbar paramToolbar, int paramInt1, int paramInt2)
  {
    super(paramActivity, paramDrawerLayout, paramToolbar, paramInt1, paramInt2);
  }

  /**
   * Drawer open and close trigger no extra work here beyond the parent's.
   */
  @Override
  public void onDrawerClosed(View paramView)
  {
    super.onDrawerClosed(paramView);
  }

  @Override
  public void onDrawerOpened(View paramView)
  {
    super.onDrawerOpened(paramView);
  }
}
