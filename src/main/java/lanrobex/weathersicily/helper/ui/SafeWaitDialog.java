/*
 * Shows and dismisses the DialogX wait dialog for an activity. Runtime exceptions from either call
 * are logged as warnings instead of reaching the caller.
 */
package lanrobex.weathersicily.helper.ui;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialogx.dialogs.WaitDialog;

public final class SafeWaitDialog {
    private static final String TAG = "SafeWaitDialog";

    private SafeWaitDialog() {
    }

    public static void show(AppCompatActivity activity, String message) {
        // Nothing is shown for a finishing or destroyed activity, so no dialog is attached to a
        // window that is going away.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        try {
            WaitDialog.show(message);
        } catch (RuntimeException e) {
            Log.w(TAG, "Unable to show wait dialog", e);
        }
    }

    public static void dismiss(AppCompatActivity activity) {
        // Unlike show, this only checks for null, so the dialog can still be closed while the
        // activity is finishing.
        if (activity == null) return;
        try {
            WaitDialog.dismiss();
        } catch (RuntimeException e) {
            Log.w(TAG, "Unable to dismiss wait dialog", e);
        }
    }
}
