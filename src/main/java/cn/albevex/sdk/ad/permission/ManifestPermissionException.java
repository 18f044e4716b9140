/*
 * Unchecked exception for permissions missing from the manifest: either none at all, or one named
 * permission.
 */
package cn.albevex.sdk.ad.permission;

final class ManifestPermissionException extends RuntimeException {

    ManifestPermissionException() {
        super("No permissions are registered in the manifest file");
    }

    ManifestPermissionException(String name) {
        super(name + ": Permissions are not registered in the manifest file");
    }
}
