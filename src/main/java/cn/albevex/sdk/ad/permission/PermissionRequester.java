/*
 * Requests runtime permissions for an activity. with and permissions build the list. request
 * checks that each permission is declared in the manifest and answers at once when all are already
 * granted. Otherwise it adds a RequestFragment that carries the list and the callback; the
 * fragment asks the system, splits the answer into granted and denied, calls back and removes
 * itself. One request may get both onGranted and onDenied.
 */
package cn.albevex.sdk.ad.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for runtime permissions from an activity through a headless fragment, and reports which
 * were granted and which denied (and whether a denial is for good, "don't ask again").
 */
public final class PermissionRequester {

    private static final String FRAGMENT_TAG = "cn.albevex.sdk.PermissionRequester";

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    public static PermissionRequester with(Activity activity) {
        return new PermissionRequester(activity);
    }

    public PermissionRequester permissions(List<String> permissions) {
        // Adds to the list, so repeated calls accumulate and duplicates are kept.
        this.permissions.addAll(permissions);
        return this;
    }

    public static boolean hasAllPermissions(Activity activity, List<String> permissions) {
        // Before Android 6 permissions are granted at install time, so nothing is checked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens the system settings page of this app, where permanently denied permissions can be
     * granted by hand.
     */
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * @throws ManifestPermissionException when a permission is not declared in the manifest
     */
    public void request(PermissionCallback callback) {
        checkManifest();
        if (hasAllPermissions(activity, permissions)) {
            // true means every requested permission is granted; the callback gets a copy, so it
            // cannot change this requester's list.
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions.toArray(new String[0]);
        fragment.callback = callback;
        // commitAllowingStateLoss lets the request go out even after the activity has saved its
        // state.
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    private void checkManifest() {
        List<String> declared;
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest declares no permissions.
            declared = info.requestedPermissions == null ? new ArrayList<String>()
                    : Arrays.asList(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            declared = new ArrayList<>();
        }
        // An app that declares no permissions at all always gets the no-argument exception, even
        // when the requested list is empty.
        if (declared.isEmpty()) {
            throw new ManifestPermissionException();
        }
        for (String permission : permissions) {
            if (!declared.contains(permission)) {
                throw new ManifestPermissionException(permission);
            }
        }
    }

    /**
     * Asks once when added, reports the answer, then removes itself.
     */
    public static final class RequestFragment extends Fragment {

        private static final int REQUEST_CODE = 0x2a1;

        /**
         * request sets these before adding the fragment; they are plain fields, so a fragment
         * recreated by the system has neither.
         */
        String[] permissions;
        PermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // recreated by the system without its request: nothing to ask
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean never = false;
            // names and grantResults are parallel arrays; if the request is interrupted, both can
            // be empty, and then no callback is made.
            for (int i = 0; i < names.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(names[i]);
                } else {
                    denied.add(names[i]);
                    // After a denial, a false rationale flag means the user chose not to be asked
                    // again; one such permission sets never for the whole denied list.
                    if (!shouldShowRequestPermissionRationale(names[i])) {
                        never = true;
                    }
                }
            }
            if (callback != null) {
                if (!granted.isEmpty()) {
                    // e.g. three permissions asked and two granted: onGranted gets those two with
                    // false, then onDenied gets the third.
                    callback.onGranted(granted, denied.isEmpty());
                }
                if (!denied.isEmpty()) {
                    callback.onDenied(denied, never);
                }
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
