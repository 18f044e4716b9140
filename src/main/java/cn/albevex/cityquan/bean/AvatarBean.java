/*
 * Equality and hash depend only on uid, so two entries with the same uid but different avatars
 * count as one in sets and maps.
 */
package cn.albevex.cityquan.bean;

public class AvatarBean  {
	private String uid;
	private String user_avatar;

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		AvatarBean that = (AvatarBean) o;
        // uid must be set before equals or hashCode runs; a null uid throws NullPointerException.
        return uid.equals(that.uid);
    }

	public String getUid() {
		return uid;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	@Override
	public int hashCode() {
		return uid.hashCode();
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}

}
