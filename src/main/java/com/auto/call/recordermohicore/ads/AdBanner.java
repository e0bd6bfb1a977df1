/*
 * Every method has an empty body, so callers may call them in any order and any number of times.
 */
package com.auto.call.recordermohicore.ads;

/**
 * Stand-in for the ad network's banner, which can't be reached here. load, resume, pause and
 * destroy show nothing.
 */
public class AdBanner
{
  public void load() {}

  public void resume() {}

  public void pause() {}

  public void destroy() {}
}
