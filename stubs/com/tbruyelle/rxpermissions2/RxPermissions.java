/*
 * Stand-in for the RxPermissions library (com.github.tbruyelle:rxpermissions, the rxpermissions2
 * line; not served by any registry reachable here): runtime permissions as RxJava 2 streams.
 * Checks go through ContextCompat.checkSelfPermission; requests go through the platform permission
 * dialog, asked by a headless RxPermissionsFragment (a platform fragment, so any Activity will do)
 * whose result feeds the streams.
 */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.subjects.AsyncSubject;

public class RxPermissions {

    static final String FRAGMENT_TAG = "RxPermissions";

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /** True when the permission is held now (always true below Android 6, where it is granted at install). */
    public boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the permissions when subscribed and emits once: true when every one is granted,
     * false otherwise. See requestEach.
     */
    public Observable<Boolean> request(final String... permissions) {
        return requestEach(permissions).buffer(permissions.length).map(new Function<List<Permission>, Boolean>() {
            @Override
            public Boolean apply(List<Permission> results) {
                for (Permission permission : results) {
                    if (!permission.granted) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Asks for the permissions that are not held yet, when subscribed (on the main thread), and
     * emits one Permission per requested permission, then completes. Permissions already held are
     * not asked again; permissions revoked by policy come back denied without asking.
     */
    public Observable<Permission> requestEach(final String... permissions) {
        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("RxPermissions.request requires at least one permission");
        }
        return Observable.defer(new Callable<ObservableSource<Permission>>() {
            @Override
            public ObservableSource<Permission> call() {
                return requestNow(permissions);
            }
        });
    }

    private Observable<Permission> requestNow(String... permissions) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("RxPermissions.request must be subscribed on the main thread");
        }
        List<Observable<Permission>> answers = new ArrayList<Observable<Permission>>(permissions.length);
        List<String> toAsk = new ArrayList<String>();
        RxPermissionsFragment fragment = null;
        for (String permission : permissions) {
            if (isGranted(permission)) {
                answers.add(Observable.just(new Permission(permission, true, false)));
            } else if (isRevokedByPolicy(permission)) {
                answers.add(Observable.just(new Permission(permission, false, false)));
            } else {
                if (fragment == null) {
                    fragment = getFragment();
                }
                AsyncSubject<Permission> answer = fragment.getPendingAnswer(permission);
                if (answer == null) {
                    answer = AsyncSubject.create();
                    fragment.putPendingAnswer(permission, answer);
                    toAsk.add(permission);
                }
                answers.add(answer);
            }
        }
        if (!toAsk.isEmpty()) {
            fragment.askPermissions(toAsk.toArray(new String[0]));
        }
        return Observable.merge(answers);
    }

    private boolean isRevokedByPolicy(String permission) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && activity.getPackageManager().isPermissionRevokedByPolicy(permission, activity.getPackageName());
    }

    @SuppressWarnings("deprecation")
    private RxPermissionsFragment getFragment() {
        FragmentManager fragmentManager = activity.getFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
        }
        return fragment;
    }
}
