/*
 * Holds the single text result of a scan that is sent back to the H5 page, and writes that one
 * string to a Parcel and reads it back through CREATOR.
 */
package cn.albevex.jssdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能：扫码返回H5字段
 */

public class ResultStrBean implements Parcelable {

    private String resultStr;

    public String getResultStr() {
        return resultStr;
    }

    public void setResultStr(String resultStr) {
        this.resultStr = resultStr;
    }

    public ResultStrBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.resultStr);
    }

    protected ResultStrBean(Parcel in) {
        // readString returns null when null was written, so an unset result is still null after a
        // round trip.
        this.resultStr = in.readString();
    }

    public static final Creator<ResultStrBean> CREATOR = new Creator<ResultStrBean>() {
        @Override
        public ResultStrBean createFromParcel(Parcel source) {
            return new ResultStrBean(source);
        }

        @Override
        public ResultStrBean[] newArray(int size) {
            return new ResultStrBean[size];
        }
    };
}
