/*
 * Wraps ScanBarcodeActivity.resumeScanner in a camera permission check: it resumes at once when
 * CAMERA is granted and otherwise requests it. The activity forwards the permission result back
 * here, so a grant resumes the scanner and a refusal calls onCameraPermissionRequestDenied.
 */
package com.zenlafen.sogo.ui.common;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ScanBarcodeActivityPermissionsDispatcher {
  private static final int REQUEST_RESUMESCANNER = 0;

  private static final String[] PERMISSION_RESUMESCANNER = new String[] {"android.permission.CAMERA"};

  private ScanBarcodeActivityPermissionsDispatcher() {
  }

  static void resumeScannerWithPermissionCheck(ScanBarcodeActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_RESUMESCANNER)) {
      target.resumeScanner();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_RESUMESCANNER, REQUEST_RESUMESCANNER);
    }
  }

  static void onRequestPermissionsResult(ScanBarcodeActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      // Only request code 0, the one used above, is handled; results for any other code do nothing
      // here.
      case REQUEST_RESUMESCANNER:
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.resumeScanner();
        } else {
          target.onCameraPermissionRequestDenied();
        }
      break;
      default:
      break;
    }
  }
}
