/*
 * Reads the permission prompt string that MainActivity hands to its storage permission request.
 */
package com.peldatro.pictureps.utils;

import android.content.Context;

import com.peldatro.pictureps.R;

public class VTBStringUtils {

    public static String getPersmissionsPrompt(Context context) {
        return context.getString(R.string.permissions_prompt);
    }
}
