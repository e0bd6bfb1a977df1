/*
 * Asks the user to confirm a loudness warning, with OK and Cancel. The button listeners and key
 * listener act on this fragment. On pause, the confirmed flag and the auto-hide choice from the
 * arguments are sent back to the host activity.
 */
package com.auto.call.recordermohicore.player;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.solsalia.player.AudioPlayer;
import com.auto.call.recordermohi.R;

public class LoudnessWarningDialog extends DialogFragment {

    /**
     * Set only by WarningConfirmListener. It stays false if the dialog is cancelled or dismissed
     * by a key.
     */
    boolean confirmed = false;

    private boolean autoHide = true;
    AudioPlayer player = null;

    /**
     * Registered in onResume and unregistered in onPause. VolumeObserver casts its context to
     * PlayerActivityLowLevel, so the host must be that type.
     */
    private VolumeObserver volumeObserver = null;

    public static LoudnessWarningDialog newInstance(boolean autoHide) {
        LoudnessWarningDialog f = new LoudnessWarningDialog();

        Bundle args = new Bundle();
        args.putBoolean("dialog-auto-hide", autoHide);

        f.setArguments(args);
        return f;
    }

    @Override
    public void onResume() {
        super.onResume();

        //Observers
        volumeObserver = new VolumeObserver(getActivity(), new Handler());
        getActivity().getContentResolver().registerContentObserver(android.provider.Settings.System.CONTENT_URI, true, volumeObserver);

        // The key listener is attached on each resume because the dialog exists only after
        // onCreateDialog.
        getDialog().setOnKeyListener(new WarningKeyListener(this));
    }

    public void setPlayer(AudioPlayer player) {
        this.player = player;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        autoHide = getArguments().getBoolean("dialog-auto-hide");
    }

    @Override
    public void onPause() {
        super.onPause();

        if (volumeObserver != null)
            getActivity().getContentResolver().unregisterContentObserver(volumeObserver);

        ((WarningResultListener) getActivity()).onResult(confirmed, autoHide);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Both buttons also dismiss the AlertDialog, which ends with onPause reporting the result.
        builder.setMessage(R.string.player_loudness_warrning)
                .setPositiveButton(R.string.ok, new WarningConfirmListener(this))
                .setNegativeButton(R.string.cancel, new WarningCancelListener(this));

        return builder.create();
    }
}
