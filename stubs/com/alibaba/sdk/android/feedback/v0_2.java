/*
 * Stand-in for the Alibaba (Aliyun) feedback SDK (com.alibaba.sdk.android.feedback; not served by any
 * registry reachable here): the parameters FeedbackAPI hands to the feedback screen (argument
 * "PARAMS"), kept as string values. The class keeps the minified name the app's code uses for it;
 * its Parcelable creator is the app's ParcelCreator.
 */
package com.alibaba.sdk.android.feedback;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.feedback.ParcelCreator;

@SuppressWarnings({"unchecked", "rawtypes"})
public class v0_2 implements Parcelable {

    public static final Parcelable.Creator<v0_2> CREATOR = new ParcelCreator();

    private final Bundle values;

    public v0_2() {
        values = new Bundle();
    }

    public v0_2(Parcel in) {
        Bundle read = in.readBundle(v0_2.class.getClassLoader());
        values = read == null ? new Bundle() : read;
    }

    public void putString(String key, String value) {
        values.putString(key, value);
    }

    /** Null when the value was never set. */
    public String getString(String key) {
        return values.getString(key);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(values);
    }
}
