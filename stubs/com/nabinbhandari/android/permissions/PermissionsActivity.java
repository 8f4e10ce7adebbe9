// Stand-in for nabinbhandari Permissions: the invisible screen that asks for the permission and hands the answer on.
package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;

public class PermissionsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks at once, with no rationale dialog, where the library can first show the rationale
        // passed to Permissions.check.
        requestPermissions(new String[]{getIntent().getStringExtra("permission")}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        finish();
        PermissionHandler handler = Permissions.pending;
        Permissions.pending = null;
        if (handler == null) return;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) handler.onGranted();
        else handler.onDenied(Permissions.asker, new ArrayList<>(Arrays.asList(permissions)));
    }
}
