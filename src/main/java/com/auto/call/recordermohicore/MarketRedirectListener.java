/*
 * Yes-button handler for PrefsHelper.showMarketRedirect that opens the given link with an
 * ACTION_VIEW Intent. If no installed app can open it, the error is logged under the "PrefsHelper"
 * tag and the dialog simply closes.
 */
package com.auto.call.recordermohicore;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

class MarketRedirectListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final String url;

    MarketRedirectListener(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException ex) {
            Log.e("PrefsHelper", "No app opens " + url, ex);
        }
    }
}
