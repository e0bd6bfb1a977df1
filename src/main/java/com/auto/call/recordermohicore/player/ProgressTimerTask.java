/*
 * Keeps the shared PlayerActivity.currentPosition in step with the player, which
 * PositionSeekListener also writes on a drag, and runs ProgressUpdateTask inline on each playing
 * tick.
 */
package com.auto.call.recordermohicore.player;

/**
 * Runs on the activity's handler every 200 ms and, while the player plays, takes its position for
 * ProgressUpdateTask.
 */
class ProgressTimerTask implements Runnable {

	final PlayerActivity activity;

	ProgressTimerTask(PlayerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		if ((activity.player != null) && activity.player.isPlaying()) {
			PlayerActivity.currentPosition = activity.player.getCurrentPosition();
			new ProgressUpdateTask(activity).run();
		}
		// Reposted whether or not anything plays, so the loop goes on through pauses and before a
		// player exists; each run schedules the next.
		activity.handler.postDelayed(this, 200);
	}
}
