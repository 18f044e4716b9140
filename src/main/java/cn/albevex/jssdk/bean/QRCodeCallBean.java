/*
 * Wraps a scan result for return to the H5 page as a numeric code plus a nested ResultStrBean, and
 * flattens both into a Parcel in the order code, then data.
 */
package cn.albevex.jssdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能：扫码后的解析返回H5的对象
 */

public class QRCodeCallBean implements Parcelable {

    public int code;
    public ResultStrBean data;

    public QRCodeCallBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeParcelable(this.data, flags);
    }

    protected QRCodeCallBean(Parcel in) {
        this.code = in.readInt();
        // The nested bean is read with ResultStrBean's class loader so its CREATOR can be resolved
        // from the class name that writeParcelable stored; a null data field comes back as null.
        this.data = in.readParcelable(ResultStrBean.class.getClassLoader());
    }

    public static final Creator<QRCodeCallBean> CREATOR = new Creator<QRCodeCallBean>() {
        @Override
        public QRCodeCallBean createFromParcel(Parcel source) {
            return new QRCodeCallBean(source);
        }

        @Override
        public QRCodeCallBean[] newArray(int size) {
            return new QRCodeCallBean[size];
        }
    };
}
