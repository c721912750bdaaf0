/*
 * Wraps a ProgressDialog with a fixed "Please wait" message; start shows it, end dismisses it, and
 * cancelable decides whether the user can cancel it.
 */
package app.openconnect.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class Loading {

    private final ProgressDialog dialog;

    public Loading(Context context, boolean cancelable) {
        dialog = new ProgressDialog(context);
        dialog.setMessage("Please wait");
        dialog.setCancelable(cancelable);
    }

    public void start() {
        dialog.show();
    }

    public void end() {
        dialog.dismiss();
    }
}
