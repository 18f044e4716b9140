/*
 * Part of the RxPermissions stand-in (see RxPermissions): a platform fragment without a view that
 * asks for permissions and passes each answer to the stream waiting for it.
 */
package com.tbruyelle.rxpermissions2;

import android.app.Fragment;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import io.reactivex.subjects.AsyncSubject;

@SuppressWarnings("deprecation")
public class RxPermissionsFragment extends Fragment {

    private static final int PERMISSIONS_REQUEST_CODE = 42;

    private final Map<String, AsyncSubject<Permission>> pendingAnswers = new HashMap<String, AsyncSubject<Permission>>();

    public RxPermissionsFragment() {
    }

    AsyncSubject<Permission> getPendingAnswer(String permission) {
        return pendingAnswers.get(permission);
    }

    void putPendingAnswer(String permission, AsyncSubject<Permission> answer) {
        pendingAnswers.put(permission, answer);
    }

    void askPermissions(String[] permissions) {
        requestPermissions(permissions, PERMISSIONS_REQUEST_CODE);
    }

    /**
     * Answers each permission in the result. A request that ends without an answer for a pending
     * permission (the dialog was dismissed) counts as denied for it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSIONS_REQUEST_CODE) {
            return;
        }
        Set<String> answered = new HashSet<String>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            answered.add(permissions[i]);
            answer(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
        for (String permission : new HashSet<String>(pendingAnswers.keySet())) {
            if (!answered.contains(permission)) {
                answer(permission, false);
            }
        }
    }

    private void answer(String permission, boolean granted) {
        AsyncSubject<Permission> answer = pendingAnswers.remove(permission);
        if (answer == null) {
            return;
        }
        boolean showRationale = !granted && shouldShowRequestPermissionRationale(permission);
        answer.onNext(new Permission(permission, granted, showRationale));
        answer.onComplete();
    }
}
