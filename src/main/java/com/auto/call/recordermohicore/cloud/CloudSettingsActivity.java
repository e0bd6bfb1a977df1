/*
 * Builds its dialogs and sync helpers once in onCreate and shows CloudSettingsFragment as its
 * whole content; the fragment and the click listeners reach back into these fields. startSync
 * binds SyncService, creating it if needed, and the connection object takes over from there.
 */
package com.auto.call.recordermohicore.cloud;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Messenger;
import android.support.v7.app.AppCompatActivity;

import com.auto.call.recordermohi.R;
import com.auto.call.recordermohicore.MobileNetworkChecker;

/**
 * Hosts CloudSettingsFragment and runs syncs through the bound SyncService.
 */
public class CloudSettingsActivity extends AppCompatActivity
{
    AlertDialog syncDialog;
    AlertDialog syncRunningDialog;
    ProgressDialog progressDialog;
    SyncServiceConnection syncConnection;
    /**
     * Its SyncMessageHandler is created in onCreate on the main thread, so messages sent to this
     * Messenger are handled on that thread.
     */
    Messenger replyMessenger;
    MobileNetworkChecker syncLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        syncConnection = new SyncServiceConnection(this);
        replyMessenger = new Messenger(new SyncMessageHandler(this));
        syncLauncher = new MobileNetworkChecker(this);
        progressDialog = new ProgressDialog(this);
        syncDialog = new AlertDialog.Builder(this).setMessage(R.string.cloud_sync_now)
                .setPositiveButton(R.string.yes, new SyncClickListener(this))
                .setNegativeButton(R.string.cancel, new SettingsCancelClickListener(this))
                .setNeutralButton(R.string.cloud_later, new SettingsNeutralClickListener(this))
                .create();
        syncRunningDialog = new AlertDialog.Builder(this).setMessage(R.string.cloud_sync_running)
                .setPositiveButton(R.string.ok, null)
                .create();
        // Only on a first start: on re-creation the fragment manager restores the fragment, and
        // replacing it again would build a new one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new CloudSettingsFragment()).commit();
        }
    }

    void startSync()
    {
        bindService(new Intent(this, SyncService.class), syncConnection, BIND_AUTO_CREATE);
    }
}
