package com.mivorio.dev205137.app331597;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * The About dialog: app name, about text and an OK button.
 */
final class AboutDialog {

    private AboutDialog() {
    }

    static Dialog create(final Context context) {
        return new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage(R.string.about_text)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
