/*
 * Reads named string entries from the secure and system settings tables through the given
 * ContentResolver, one static Settings call per method.
 */
package cn.albevex.hookapi.provider;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.provider.Settings;

import cn.albevex.hookapi.base.ExcludeWeave;
import cn.albevex.hookapi.base.IIdentifierApi;

public class IdentifierProvider implements IIdentifierApi, ExcludeWeave {
    @SuppressLint({"MissingPermission", "NewApi"})
    @Override
    public String getSecureString(ContentResolver resolver, String name) {
        // Returns null when the secure table has no entry for the name.
        return Settings.Secure.getString(resolver, name);
    }

    @SuppressLint({"MissingPermission", "NewApi"})
    @Override
    public String getSystemString(ContentResolver resolver, String name) {
        // Returns null when the system table has no entry for the name.
        return Settings.System.getString(resolver, name);
    }
}
