/*
 * Immutable record of one pager page: the fragment class to instantiate, its arguments bundle and
 * the owning adapter.
 */
package com.auto.call.recordermohicore;

import android.os.Bundle;

final class PageInfo
{
  final Class<?> pageClass;
  final Bundle args;
  final MainPagerAdapter adapter;

  PageInfo(MainPagerAdapter mainAdapter, Class<?> clazz, Bundle bundle)
  {
    this.adapter = mainAdapter;
    this.pageClass = clazz;
    this.args = bundle;
  }
}
