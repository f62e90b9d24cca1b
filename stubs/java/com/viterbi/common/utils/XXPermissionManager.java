/*
 * In this stub, already granted permissions skip the prompt. Otherwise OK requests them, and the
 * one pending listener is answered from the activity's result, with a toast on refusal.
 */
package com.viterbi.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.widget.Toast;

import java.util.Arrays;

/** Stand-in for the maker's permission helper (not served): confirm prompt, then the system's request. */
public class XXPermissionManager {

    private static PermissionListener pending;

    public interface PermissionListener {
        void requestResult(boolean result);
    }

    public static void requestPersmissionsOnConfirmPopupPrompt(Activity activity, boolean showPrompt, boolean cancelable,
            String title, String message, boolean showDeniedPrompt, String deniedPrompt, PermissionListener listener,
            String... permissions) {
        if (Arrays.stream(permissions).allMatch(p -> activity.checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED)) {
            listener.requestResult(true);
            return;
        }
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    pending = granted -> {
                        if (!granted) {
                            Toast.makeText(activity, deniedPrompt, Toast.LENGTH_SHORT).show();
                        }
                        listener.requestResult(granted);
                    };
                    activity.requestPermissions(permissions, 1);
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> listener.requestResult(false))
                .show();
    }

    public static void onRequestPermissionsResult(int[] grantResults) {
        PermissionListener listener = pending;
        pending = null;
        if (listener != null) {
            listener.requestResult(grantResults.length > 0 && Arrays.stream(grantResults).allMatch(r -> r == PackageManager.PERMISSION_GRANTED));
        }
    }
}
