/*
 * Carries five agreement strings and can be written to a Parcel and rebuilt from one.
 */
package cn.albevex.cityquan.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AgreementBean implements Parcelable {
    private String privacy_id;
    private String version;
    private String title;
    private String content;
    private String pop;

    public AgreementBean() {
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public String getContent() {
        return content;
    }

    public String getPop() {
        return pop;
    }

    public String getPrivacy_id() {
        return privacy_id;
    }

    /**
     * The accessor pair is named privacy_version but reads and writes the field version.
     */
    public String getPrivacy_version() {
        return version;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPop(String pop) {
        this.pop = pop;
    }

    public void setPrivacy_id(String privacy_id) {
        this.privacy_id = privacy_id;
    }

    public void setPrivacy_version(String privacy_version) {
        this.version = privacy_version;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor: privacy_id,
        // version, title, content, pop. A new field goes at the same position in both, or every
        // later value is read into the wrong field.
        dest.writeString(this.privacy_id);
        dest.writeString(this.version);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.pop);
    }

    /**
     * Reads back in the order writeToParcel wrote; a null string written with writeString comes
     * back as null.
     */
    protected AgreementBean(Parcel in) {
        this.privacy_id = in.readString();
        this.version = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.pop = in.readString();
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances; newArray returns an array of the
     * given size filled with nulls.
     */
    public static final Creator<AgreementBean> CREATOR = new Creator<AgreementBean>() {
        @Override
        public AgreementBean createFromParcel(Parcel source) {
            return new AgreementBean(source);
        }

        @Override
        public AgreementBean[] newArray(int size) {
            return new AgreementBean[size];
        }
    };

}
