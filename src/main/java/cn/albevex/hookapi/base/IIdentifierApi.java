/*
 * Declares two named string lookups through a ContentResolver, one for each settings table.
 */
package cn.albevex.hookapi.base;

import android.content.ContentResolver;

public interface IIdentifierApi {
    String getSecureString(ContentResolver resolver, String name);

    String getSystemString(ContentResolver resolver, String name);
}
