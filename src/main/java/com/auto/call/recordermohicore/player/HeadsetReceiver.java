/*
 * Receives Bluetooth audio connection changes and wired headset plug events, and passes them to
 * the player activity. A newly connected output is reported as a change. A lost output is reported
 * only when no other output is still connected. For the wired headset, the activity's
 * headsetPlugged flag is updated before any callback runs.
 */
package com.auto.call.recordermohicore.player;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.auto.call.recordermohicore.AppLog;

class HeadsetReceiver extends BroadcastReceiver {
	
	final PlayerActivityLowLevel lowLevelActivity;
	
	HeadsetReceiver(PlayerActivityLowLevel lowLevelActivity)
	{
		this.lowLevelActivity = lowLevelActivity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		
		if ("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED".equals(action)) {
			
			AppLog.log("PlayerActivityLowLevel", "ACTION_CONNECTION_STATE_CHANGED");
			
			// A missing extra gives -1, which matches no case and is ignored.
			final int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
			switch (state) {
				case BluetoothProfile.STATE_CONNECTED:
					lowLevelActivity.onAudioOutputChanged(false);
					break;
				case BluetoothProfile.STATE_DISCONNECTED: 
					// If a headset is still plugged in, losing Bluetooth leaves audio on that
					// headset, so no disconnect is reported.
					if (!lowLevelActivity.isHeadsetConnected())
						lowLevelActivity.onAudioOutputDisconnected();
					break;
			}
		}
		else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) 			
			lowLevelActivity.onAudioOutputChanged(false);
		else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action))
		{
			if (!lowLevelActivity.isHeadsetConnected())
				lowLevelActivity.onAudioOutputDisconnected();
		}							
		else if (action.equals(Intent.ACTION_HEADSET_PLUG))
		{			
			// The platform sends 0 for unplugged and 1 for plugged; any other value, or a missing
			// one (-1), is ignored.
			int headSetState = intent.getIntExtra(
					"state", -1);
			switch (headSetState) {
			case 0: // Headset is unplugged    					
				// The flag is cleared first so later checks of headset state see the unplug.
				lowLevelActivity.headsetPlugged = false;                        
				if (!lowLevelActivity.isBluetoothConnected())
					lowLevelActivity.onAudioOutputDisconnected();
				break;
			case 1: // Headset is plugged
				lowLevelActivity.headsetPlugged = true;
				lowLevelActivity.onAudioOutputChanged(false);						
				break;
			}
		}
	}
}
