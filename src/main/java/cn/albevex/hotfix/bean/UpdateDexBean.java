/*
 * Wraps a list of DexBean entries behind a getter and setter so the list can be parcelled.
 */
package cn.albevex.hotfix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class UpdateDexBean implements Parcelable {
    private List<DexBean> dex;

    public UpdateDexBean() {
    }

    public void setDex(List<DexBean> dex) {
        this.dex = dex;
    }

    public List<DexBean> getDex() {
        return dex;
    }

    protected UpdateDexBean(Parcel in) {
        // readArrayList uses DexBean's class loader to resolve each element's class, which
        // writeList records alongside each value.
        dex = in.readArrayList(DexBean.class.getClassLoader());
    }

    public static final Creator<UpdateDexBean> CREATOR = new Creator<UpdateDexBean>() {
        @Override
        public UpdateDexBean createFromParcel(Parcel source) {
            return new UpdateDexBean(source);
        }

        @Override
        public UpdateDexBean[] newArray(int size) {
            return new UpdateDexBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Untyped counterpart of the read in the Parcel constructor.
        dest.writeList(dex);
    }
}
