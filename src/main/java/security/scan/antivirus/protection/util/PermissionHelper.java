/*
 * Runs the runtime-permission flow for activities. requestPermissions asks the system only for
 * permissions not yet granted, and the activity must forward its permission callback to
 * onRequestPermissionsResult, which turns the grant results into a PermissionListener call. When a
 * denial can no longer be shown as a dialog, the listener's onRationale receives a RetryCallback
 * that opens a settings screen through openSpecialPermissionSettings. The remaining static checks
 * read overlay and storage permission state from the APC context, and openOverlaySettings starts
 * the overlay settings screen under request code 301.
 */
package security.scan.antivirus.protection.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import java.util.ArrayList;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.app.APC;
import security.scan.antivirus.protection.config.AdConstants;
import security.scan.antivirus.protection.ui.StringConstants;

public class PermissionHelper {
    public static final String TAG = PermissionHelper.class.getSimpleName();
    public static String[] STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static String[] FULL_PERMISSIONS = {Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public interface RetryCallback {
        void onRetry(int request);
    }

    public interface PermissionListener {
        void onGranted(int requestCode);

        void onRationale(int requestCode, RetryCallback callback);

        void onDenied(int requestCode);
    }

    /**
     * Calls onGranted at once when nothing is missing; otherwise the system dialog is shown and
     * the outcome arrives later through onRequestPermissionsResult with the same request code. A
     * null list from the check means neither happens, so the listener gets no call at all.
     */
    public static void requestPermissions(Activity activity, String[] permissions,
                                          PermissionListener onPermissionListener, int request) {
        ArrayList<String> permissionsToRequest = collectMissingPermissions(activity, permissions, request);

        if (permissionsToRequest != null) {
            if (permissionsToRequest.size() > 0) {
                ActivityCompat.requestPermissions(activity, permissionsToRequest
                        .toArray(new String[permissionsToRequest.size()]), request);
            }

            if (permissionsToRequest.size() == 0) {
                onPermissionListener.onGranted(request);
            }
        }
    }

    /**
     * Returns the requested permissions that are not granted, in input order. Below API 23 nothing
     * is added, so callers treat every permission as granted there. If any permission check throws
     * a RuntimeException, the whole result is null.
     */
    private static ArrayList<String> collectMissingPermissions(Activity activity, String[] requestedPermissions, int request) {
        ArrayList<String> missingPermissions = new ArrayList<>();

        for (int i = 0; i < requestedPermissions.length; i++) {
            String permission = requestedPermissions[i];
            boolean granted = true;
            try {
                granted = (ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED);
            } catch (RuntimeException e) {
                return null;
            }

            if (!granted) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    missingPermissions.add(permission);
                }
            }
        }

        return missingPermissions;
    }

    public static void onRequestPermissionsResult(final Activity activity, final int requestCode, final String[] permissions, final int[] grantResults, PermissionListener listener) {
        if (activity == null) {
            return;
        }

        // Only these request codes are handled; a result with any other code is dropped without
        // calling the listener.
        switch (requestCode) {
            case 202:
            case 203:
            case 204:
            case 205:
            case 206:
            case 209:
            case 210:
            case 6:
                handlePermissionResult(activity, permissions, grantResults, listener, requestCode);
                break;
        }
    }

    /**
     * A denial whose rationale can still be shown is collected and the loop goes on. The first
     * denial whose rationale cannot be shown (the user chose not to be asked again, or policy
     * forbids it) calls onRationale with a retry that opens settings, then returns, so neither
     * onGranted nor onDenied follows. Example: results [GRANTED, DENIED] with the rationale
     * allowed give onDenied, and [GRANTED, GRANTED] gives onGranted. An empty results array also
     * ends in onGranted.
     */
    private static void handlePermissionResult(final Activity activity,
                                               final String[] permissions,
                                               final int[] grantedResult,
                                               PermissionListener listener, final int request) {
        if (activity == null) return;

        ArrayList<String> permissionsToRequest = new ArrayList<>();

        if (grantedResult.length > 0) {
            for (int i = 0; i < grantedResult.length; i++) {
                if (grantedResult[i] == PackageManager.PERMISSION_GRANTED) {
                } else if (grantedResult[i] == PackageManager.PERMISSION_DENIED) {

                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                        permissionsToRequest.add(permissions[i]);
                    } else {
                        permissionsToRequest.add(permissions[i]);
                        listener.onRationale(request, new RetryCallback() {
                            @Override
                            public void onRetry(int request) {
                                openSpecialPermissionSettings(activity, request);
                            }
                        });
                        return;
                    }
                }
            }
        }

        if (permissionsToRequest.size() == 0) {
            listener.onGranted(request);
        } else {
            listener.onDenied(request);
        }
    }

    /**
     * Picks the settings screen by request code. Codes 207 and 208 use their own actions. Any
     * other code opens this app's details page, or the permission-editor action below when
     * OverlayPermission reports the restriction. Each screen is started for a result under the
     * same code. Any failure, such as no activity handling the intent, shows a long toast instead.
     */
    public static void openSpecialPermissionSettings(Activity activity, int request) {
        try {
            if (request == 207) {
                Intent intent = new Intent(AdConstants.settingsAction207);
                activity.startActivityForResult(intent, request);
            } else if (request == 208) {
                Intent intent = new Intent(AdConstants.settingsAction208);
                activity.startActivityForResult(intent, request);
            } else if (!OverlayPermission.isXiaomiOverlayRestricted()) {
                Intent intent = new Intent();
                intent.setAction(AdConstants.appDetailsAction);
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivityForResult(intent, request);
            } else {
                Intent i = new Intent();
                i.setAction("miui.intent.action.APP_PERM_EDITOR");
                i.addCategory(Intent.CATEGORY_DEFAULT);
                i.putExtra(StringConstants.packageNameExtra, activity.getPackageName());
                activity.startActivityForResult(i, request);
            }
        } catch (Exception e) {
            Toast.makeText(APC.getInstance(),
                    ResourceHelper.getString(R.string.c8),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns false only when some permission is denied and its rationale can no longer be shown;
     * a denied permission whose rationale is still available does not make it false. An empty
     * array gives true.
     */
    public static boolean hasPermissions(Activity activity, String[] permissions) {
        boolean allGranted = false;

        for (int i = 0; i < permissions.length; i++) {
            if (ActivityCompat.checkSelfPermission(activity, permissions[i])
                    == PackageManager.PERMISSION_DENIED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                return allGranted;
            }
        }
        allGranted = true;

        return allGranted;
    }

    /**
     * Opposite of hasOverlayPermission: true only on API 23 or later when drawing over other apps
     * is not allowed.
     */
    public static boolean needsOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(APC.getInstance())) {
            return true;
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasOverlayPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(APC.getInstance())) {
            return true;
        }
        return false;
    }

    /**
     * Requires both read and write external storage; at API 21 and below it reports true without
     * checking.
     */
    public static boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        return ActivityCompat.checkSelfPermission(APC.getInstance(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(APC.getInstance(),
                Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void openOverlaySettings(Activity activity) {
        Intent intent = new Intent(AdConstants.overlaySettingsAction,
                Uri.parse("package:"
                        + APC.getInstance().getPackageName()));

        // Starts nothing when no activity resolves the overlay settings intent, so the caller gets
        // no result for code 301 in that case.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, 301);
        }
    }
}
