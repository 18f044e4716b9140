/*
 * Carries a scan request across Android Parcel boundaries as an int result flag plus a list of
 * scan type strings. writeToParcel and the Parcel constructor must handle the fields in the same
 * order, int first and then the list, because Parcel data carries no field names.
 */
package cn.albevex.jssdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 功能：扫码实体
 */
public class QRCodeBean implements Parcelable {

    private int needResult;
    public int getNeedResult() {
        return needResult;
    }
    public void setNeedResult(int needResult) {
        this.needResult = needResult;
    }

    private List<String> scanType;
    public List<String> getScanType() {
        return scanType;
    }
    public void setScanType(List<String> scanType) {
        this.scanType = scanType;
    }

    public QRCodeBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.needResult);
        dest.writeStringList(this.scanType);
    }

    protected QRCodeBean(Parcel in) {
        this.needResult = in.readInt();
        // createStringArrayList reads back what writeStringList wrote and builds a new ArrayList,
        // not the list instance the sender held.
        this.scanType = in.createStringArrayList();
    }

    public static final Creator<QRCodeBean> CREATOR = new Creator<QRCodeBean>() {
        @Override
        public QRCodeBean createFromParcel(Parcel source) {
            return new QRCodeBean(source);
        }

        @Override
        public QRCodeBean[] newArray(int size) {
            return new QRCodeBean[size];
        }
    };
}
