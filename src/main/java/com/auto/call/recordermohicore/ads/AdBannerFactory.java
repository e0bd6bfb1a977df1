/*
 * Each call returns a new AdBanner and leaves the activity, preferences and container untouched.
 */
package com.auto.call.recordermohicore.ads;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.ViewGroup;

/**
 * Stand-in for the ad network's banner factory: every banner is the empty AdBanner, and the
 * container stays empty.
 */
public class AdBannerFactory
{
  public static AdBanner create(Activity activity, SharedPreferences prefs, ViewGroup container)
  {
    return new AdBanner();
  }
}
