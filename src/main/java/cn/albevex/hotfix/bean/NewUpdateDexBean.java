/*
 * Parcelable update payload holding a flat DexBean list, a nested list of NewDexBean groups, a
 * cleanPath int, an operaSystem string and a silence int. A Parcel stores no field names, so the
 * protected constructor must read the five values in exactly the order that writeToParcel writes
 * them.
 */
package cn.albevex.hotfix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class NewUpdateDexBean implements Parcelable {

        public List<DexBean> dex;
        public List<NewDexBean> newDex;
        public int cleanPath;
        public String operaSystem;
        public int silence;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
                dest.writeTypedList(this.dex);
                // Each NewDexBean is flattened by its own writeToParcel, so on read the nested
                // list is rebuilt through NewDexBean.CREATOR.
                dest.writeTypedList(this.newDex);
                dest.writeInt(this.cleanPath);
                dest.writeString(this.operaSystem);
                dest.writeInt(this.silence);
        }

        public NewUpdateDexBean() {
        }

        protected NewUpdateDexBean(Parcel in) {
                this.dex = in.createTypedArrayList(DexBean.CREATOR);
                this.newDex = in.createTypedArrayList(NewDexBean.CREATOR);
                this.cleanPath = in.readInt();
                this.operaSystem = in.readString();
                this.silence = in.readInt();
        }

        /**
         * Android uses this to rebuild single instances and arrays when unparcelling.
         */
        public static final Creator<NewUpdateDexBean> CREATOR = new Creator<NewUpdateDexBean>() {
                @Override
                public NewUpdateDexBean createFromParcel(Parcel source) {
                        return new NewUpdateDexBean(source);
                }

                @Override
                public NewUpdateDexBean[] newArray(int size) {
                        return new NewUpdateDexBean[size];
                }
        };

        @Override
        public int describeContents() {
                return 0;
        }
}
