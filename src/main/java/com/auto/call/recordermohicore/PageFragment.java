/*
 * Base list page for MainPagerAdapter. Subclasses must implement refresh; the scroll, show, hide
 * and drag hooks do nothing by default.
 */
package com.auto.call.recordermohicore;

import android.os.Bundle;
import android.support.v4.app.ListFragment;

/**
 * Base of the main screen's pages. MainPagerAdapter reports the pager's events through these
 * methods; a page overrides the ones it needs.
 */
public abstract class PageFragment extends ListFragment
{
  public abstract void refresh();

  public void onScroll()
  {
  }

  public void onHidden()
  {
  }

  public void onShown(Bundle paramBundle)
  {
  }

  public void onDragStart()
  {
  }
}
