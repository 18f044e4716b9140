package cn.albevex.hotfix.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One patch entry of the hot-fix answer's dex lists. The answer's entry fields are read nowhere in
 * the app, so the entry carries none; it only travels inside the Parcelable update beans.
 */
public class DexBean implements Parcelable {

    public DexBean() {
    }

    protected DexBean(Parcel in) {
    }

    public static final Creator<DexBean> CREATOR = new Creator<DexBean>() {
        @Override
        public DexBean createFromParcel(Parcel source) {
            return new DexBean(source);
        }

        @Override
        public DexBean[] newArray(int size) {
            return new DexBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
