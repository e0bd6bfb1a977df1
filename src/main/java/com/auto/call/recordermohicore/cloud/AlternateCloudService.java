/*
 * Differs from DropboxCloudService only in the type it reports; CloudSettingsFragment checks for
 * type 1 to label the account as Google Drive.
 */
package com.auto.call.recordermohicore.cloud;

import android.content.Context;

/**
 * Stands in for the Google Drive service (type 1): Google Drive and its sign-in can't be had here,
 * so it keeps DropboxCloudService's behaviour, through the Dropbox stand-in, under type 1.
 */
class AlternateCloudService extends DropboxCloudService
{
    AlternateCloudService(Context paramContext)
    {
        super(paramContext);
    }

    @Override
    public int getServiceType()
    {
        return 1;
    }
}
