// Stand-in for nabinbhandari Permissions: grants at once when the permission is held, otherwise asks the user and reports the answer.
package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class Permissions {
    static Context asker;
    static PermissionHandler pending;

    /**
     * The rationale is never shown here, unlike the library, which shows it in a dialog.
     */
    public static void check(Context context, String permission, String rationale, PermissionHandler handler) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            handler.onGranted();
            return;
        }
        asker = context;
        pending = handler;
        Intent intent = new Intent(context, PermissionsActivity.class).putExtra("permission", permission);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
