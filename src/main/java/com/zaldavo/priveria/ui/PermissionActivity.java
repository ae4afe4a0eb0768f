/*
 * Checks whether the app holds storage and camera permission when the screen is created and asks
 * for any it lacks. On API levels above 22 it uses the runtime request, and the system reports
 * back through onRequestPermissionsResult. On older levels it builds an all-granted result and
 * calls that callback itself. The callback collects the permissions that were not granted and, if
 * there are any, shows a dialog naming them and pointing to Settings.
 */
package com.zaldavo.priveria.ui;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;

import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionActivity extends Activity {
    /**
     * Parallel to PERMISSION_TOAST_STRING: the label at index i names the permission at index i.
     */
    protected String[] PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    protected String[] PERMISSION_TOAST_STRING = new String[]{
            "存储","相机"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView; the boolean result is not used here.
        checkAndRequestPermission();
        setContentView(R.layout.activity_permission);
    }


    /**
     * Returns true when every permission is already granted; otherwise it starts a request and
     * returns false.
     */
    protected boolean checkAndRequestPermission() {
        List<String> permissionsNeeded = new ArrayList<String>(PERMISSIONS.length);

        for (int i = 0; i < PERMISSIONS.length; i++) {
            if (PermissionChecker.checkCallingOrSelfPermission(DBApplication.getInstance(), PERMISSIONS[i]) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(PERMISSIONS[i]);
            }
        }

        if (permissionsNeeded.size() > 0) {
            int length = permissionsNeeded.size();
            String[] permissions = new String[length];
            permissionsNeeded.toArray(permissions);

            // Runtime permissions apply only above LOLLIPOP_MR1 (API 22).
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                ActivityCompat.requestPermissions(this, permissions, 0);
            } else {
                // Install-time grants already apply on these versions, so the result is marked
                // fully granted and the dialog never appears.
                int[] grantResults = new int[length];
                for (int i = 0; i < length; i++) {
                    grantResults[i] = PackageManager.PERMISSION_GRANTED;
                }
                onRequestPermissionsResult(0, permissions, grantResults);
            }
            return false;
        }
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Despite its name, this list holds the permissions that were not granted.
        List<String> permissionsAccept = new ArrayList<String>(PERMISSIONS.length);
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                permissionsAccept.add(permissions[i]);
            }
        }

        showRequestPermissinDialog(permissionsAccept);
    }

    protected void showRequestPermissinDialog(List<String> permissionsAccept) {
        // Nothing to report when every permission was granted.
        if (permissionsAccept == null || permissionsAccept.size() == 0) {
            return;
        }

        StringBuilder permissions = new StringBuilder();

        // Maps each denied permission to its label by matching it against PERMISSIONS, adding a
        // comma after each one.
        for (String p : permissionsAccept) {
            for (int i = 0; i < PERMISSIONS.length; i++) {
                if (PERMISSIONS[i].equals(p)) {
                    permissions.append(PERMISSION_TOAST_STRING[i]).append(",");
                }
            }
        }

        // Removes the comma left after the last label; with storage and camera both denied, the
        // text becomes "存储,相机".
        permissions.deleteCharAt(permissions.length() - 1);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("应用需要如下权限： "
                + permissions.toString() + "，请从“设置”中打开相应权限。");
        builder.setTitle(android.R.string.dialog_alert_title);
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog,
                                        final int which) {
                    }
                });

        // The dialog can only be closed with the OK button, whose listener does nothing more.
        builder.setCancelable(false);
        AlertDialog alert = builder.create();
        alert.show();
    }
}
