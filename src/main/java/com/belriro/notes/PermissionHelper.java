/*
 * Answers two permission questions for a Context: whether the app's manifest requests a
 * permission, read from its own PackageInfo, and whether every permission in a list is currently
 * granted.
 */
package com.belriro.notes;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ArrayUtils;
import unnamed.ContextPermissions;
import unnamed.PackageFlags;

public final class PermissionHelper {

  /** Whether the manifest requests the given permission. */
  public static boolean isDeclaredInManifest(Context context, String permission) {
    String[] requestedPermissions;
    try {
      PackageManager packageManager = context.getPackageManager();
      PackageInfo packageInfo;
      // Android 13 and later take the flags through PackageFlags; older versions pass
      // GET_PERMISSIONS directly.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageFlags.permissions());
      } else {
        packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
      }
      if (packageInfo != null) {
        requestedPermissions = packageInfo.requestedPermissions;
      } else {
        requestedPermissions = null;
      }
    } catch (Exception e) {
      // Any lookup failure, such as a missing package, counts as not declared.
      requestedPermissions = null;
    }
    // A null or empty requested list gives false; otherwise the match is an exact string
    // comparison.
    if (requestedPermissions != null && requestedPermissions.length != 0) {
      List list = ArrayUtils.asList(Arrays.copyOf(requestedPermissions, requestedPermissions.length));
      if (new ArrayList<>(list).contains(permission)) {
        return true;
      }
    }
    return false;
  }

  public static boolean allGranted(Context context, String[] permissions) {
    // Stops at the first permission not granted; an empty array gives true.
    for (String permission : permissions) {
      if (ContextPermissions.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
        return false;
      }
    }
    return true;
  }
}
