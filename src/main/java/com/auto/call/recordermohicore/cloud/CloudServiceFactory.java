/*
 * Chooses and builds the CloudService backend from a type number kept in default shared
 * preferences under cloud-service-type. The type is cached in a static field, so all factory
 * instances share one value. createService maps 0 to Dropbox and 1 to the alternate service, and
 * returns null for any other type.
 */
package com.auto.call.recordermohicore.cloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.preference.PreferenceManager;

public class CloudServiceFactory
{
	private Context context;
	/**
	 * -1 means the preference has not been read yet, or nothing usable was found there.
	 */
	private static int cachedServiceType = -1;

	public CloudServiceFactory(Context paramContext) {
		context = paramContext;
	}

	public int getServiceType() {
		if (cachedServiceType < 0) {
			SharedPreferences localSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			// When no type is stored but both Dropbox credentials are non-empty, type 0 is saved
			// and cached. With no type and no credentials the cache stays -1, so the preferences
			// are read again on the next call.
			if (localSharedPreferences.contains("cloud-service-type")) {
				cachedServiceType = localSharedPreferences.getInt("cloud-service-type", -1);
			} else {
				String authKey = localSharedPreferences.getString("dropbox_auth_key", "");
				String authSecret = localSharedPreferences.getString("dropbox_auth_secret", "");
				if ((!authKey.equals("")) && (!authSecret.equals(""))) {
					setServiceType(0);
				}
			}
		}
		return cachedServiceType;
	}

	public void setServiceType(int paramInt) {
		SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		localEditor.putInt("cloud-service-type", paramInt);
		localEditor.commit();
		cachedServiceType = paramInt;
	}

	public CloudService createService() {
		CloudService service = null;
		// A type of -1 matches no case, so the method returns null.
		switch (getServiceType()) {
		case 0:
			service = new DropboxCloudService(context);
			break;
		case 1:
			service = new AlternateCloudService(context);
		}
		return service;
	}
}
