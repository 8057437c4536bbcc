package com.TalviVex.MalayalamtoTalvivex.alertdialogue;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.TalviVex.MalayalamtoTalvivex.R;

/**
 * Tells the user that the device is offline. It stays up until dismiss() is called.
 */
public class OfflineAlertDialogue {
    private final AlertDialog dialog;

    public OfflineAlertDialogue(Activity activity) {
        dialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.offline)
                .setCancelable(false)
                .create();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
