/*
 * Carries a channels string, a cleanPath int and a list of DexBean entries across an Android
 * Parcel. CREATOR rebuilds it through the protected constructor, which reads the fields in the
 * same order that writeToParcel writes them.
 */
package cn.albevex.hotfix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class NewDexBean implements Parcelable {

    public String channels;
    public int cleanPath;
    public List<DexBean> dex;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.channels);
        // A null list is written as a marker, and createTypedArrayList reads it back as null
        // rather than as an empty list.
        dest.writeTypedList(this.dex);
        dest.writeInt(this.cleanPath);
    }

    public NewDexBean() {
    }

    protected NewDexBean(Parcel in) {
        this.channels = in.readString();
        this.dex = in.createTypedArrayList(DexBean.CREATOR);
        this.cleanPath = in.readInt();
    }

    public static final Creator<NewDexBean> CREATOR = new Creator<NewDexBean>() {
        @Override
        public NewDexBean createFromParcel(Parcel source) {
            return new NewDexBean(source);
        }

        @Override
        public NewDexBean[] newArray(int size) {
            return new NewDexBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
