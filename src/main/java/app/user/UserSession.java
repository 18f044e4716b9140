/*
 * Keeps the signed-in user's profile as a process-wide singleton backed by AppPrefs. Each profile
 * getter returns the in-memory field and reloads it from its preference key whenever the field is
 * null or empty. Each setter skips the write when the value equals what the getter returns, and
 * each clear method nulls the field and removes the key. save copies a server UserInfoBean in
 * through the setters and logout clears the profile; both then call the token, push and notice
 * helpers. Changes to the uid are pushed to weakly held UidListeners.
 */
package app.user;

import android.content.Context;
import android.text.TextUtils;

import notice.NoticeManager;
import cn.albevex.cityquan.http.passport.PassportWebHelper;

import cn.albevex.cityquan.app.MyApplication;
import cn.albevex.cityquan.bean.UserInfoBean;
import cn.albevex.cityquan.http.passport.PassportUserInfoBean;
import cn.albevex.cityquan.mqtt.service.MqttRegisterService;
import cn.albevex.cityquan.mqtt.service.PushService;
import cn.albevex.cityquan.util.TimeErrandUtils;

import com.google.gson.Gson;

import app.prefs.AppPrefs;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class UserSession {

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static UserSession instance;
	/**
	 * Application context taken in the constructor, so the singleton does not hold on to whichever
	 * Activity first called getInstance.
	 */
	private Context appContext;
	
	private String uid;
	private String username;
	private String hash;
	private String credits;
	private String icon;
	private String isRand;
	private String province;
	private String city;
	private String district;
	private String community; 
	private String sex;
	private String phone;
	private String isNewHash;
	/**
	 * 0 doubles as "not loaded yet"; see the matching getters below.
	 */
	private int usernameCanEdit, usernameTotalEdit;
	private String birth;
	private String openId;
	private String loginType;
	private PassportUserInfoBean passportInfo;
	
	// notified whenever the uid is set or cleared
	private List<WeakReference<UidListener>> listeners;

	private UserSession(Context context) {
		this.appContext = context.getApplicationContext();
		listeners = new ArrayList<WeakReference<UidListener>>();
	}

	/**
	 * synchronized so two threads racing on first use cannot create two sessions; the context of
	 * the first caller is the one kept.
	 */
	public static synchronized UserSession getInstance(Context context) {
		if (instance == null)
			instance = new UserSession(context);
		return instance;
	}

	/**
	 * Reads the preference directly through a fresh AppPrefs, bypassing the cached field, so it
	 * reflects what is persisted.
	 */
	public static boolean isLoggedIn(Context context) {
		String uid = AppPrefs.create(context).getString("uid");
		if (!TextUtils.isEmpty(uid))
			return true;
		return false;
	}

	/**
	 * Unlike the instance getUid, this returns the stored value as is, which may be empty rather
	 * than "0".
	 */
	public static String getUid(Context context) {
		return AppPrefs.create(context).getString("uid");
	}
	
	public static void save(Context context, UserInfoBean userBean) {
		UserSession session = getInstance(context);
		session.setUid(userBean.getUid());
		session.setUsername(userBean.getUsername());
		session.setHash(userBean.getHash());
		session.setIsRand(userBean.getIs_rand());
		session.setCredits(userBean.getCredits());
		session.setIcon(userBean.getIcon());
		session.setProvince(userBean.getProvince());
		session.setCity(userBean.getCity());
		session.setDistrict(userBean.getDist());
		session.setCommunity(userBean.getCommunity());
		session.setSex(userBean.getSex());
		session.setBirth(userBean.getMama_birth());
		session.setLoginType(userBean.getLoginType());
		session.setOpenId(userBean.getOpenId());
		session.setPhone(userBean.getCellphone());
		// Only a non-empty cellphone sets the bind flag; an empty one leaves an earlier true in
		// place.
		if (!TextUtils.isEmpty(userBean.getCellphone())) session.setBindPhone(true);
		// Written on every save, so hasNewHash is true afterwards; logout does not reset it.
		session.setIsNewHash("1");
		
		// Runs after the setters, so the session already holds the new values when these helpers
		// are called.
		PassportWebHelper.fetchToken(context, null, null);
		PushService.reset(context);
		NoticeManager.getInstance(context).refresh();
	}
	
	/**
	 * Rebuilds a bean from the session for display fields only; uid, hash, credits, sex and isRand
	 * are left unset in the result.
	 */
	public static UserInfoBean load(Context context) {
		UserInfoBean bean = new UserInfoBean();
		UserSession session = UserSession.getInstance(context);
		bean.setIcon(session.getIcon());
		bean.setUsername(session.getUsername());
		bean.setProvince(session.getProvince());
		bean.setCity(session.getCity());
		bean.setDist(session.getDistrict());
		bean.setCommunity(session.getCommunity());
		bean.setLoginType(session.getLoginType());
		bean.setOpenId(session.getOpenId());
		bean.setMama_birth(session.getBirth());
		bean.setCellphone(session.getPhone());
		return bean;
	}

	public void clearBirth() {
		birth = null;
		AppPrefs.getInstanceWithContext(appContext).remove2("birth");
	}

	public void clearCity() {
		city = null;
		AppPrefs.getInstanceWithContext(appContext).remove2("city");
	}

	public void clearCommunity() {
		community = null;
		// The key spelling must match getCommunity and setCommunity, or stored values become
		// unreachable.
		AppPrefs.getInstanceWithContext(appContext).remove2("comunity");
	}

	public void clearCredits() {
		credits = null;
		AppPrefs.getInstanceWithContext(appContext).remove2("credits");
	}

	public void clearDistrict() {
		district = null;
		AppPrefs.getInstanceWithContext(appContext).remove2("district");
	}

	public void clearHash() {
		hash = null;
		AppPrefs.getInstanceWithContext(appContext).remove2("hash");
	}

	public void clearIcon() {
		icon = null;
		AppPrefs.getInstanceWithContext(appContext).remove2("icon");
	}
	
	public void clearLoginType() {
		loginType = null;
		AppPrefs.getInstanceWithContext(appContext).remove2("login_type");
	}
	
	public void clearOpenId() {
		openId = null;
		AppPrefs.getInstanceWithContext(appContext).remove2("user_open_id");
	}

	public void clearPhone() {
		phone = null;
		AppPrefs.getInstanceWithContext(appContext).remove2("phone");
	}

	public void clearProvince() {
		province = null;
		// Same key as getProvince and setProvince; all three must change together.
		AppPrefs.getInstanceWithContext(appContext).remove2("provice");
	}

	public void clearIsRand() {
		isRand = null;
		AppPrefs.getInstanceWithContext(appContext).remove2("isrand");
	}

	public void clearSex() {
		sex = null;
		AppPrefs.getInstanceWithContext(appContext).remove2("sex");
	}

	/**
	 * Removes the persisted uid, then tells each live listener the uid is now null.
	 */
	public void clearUid() {
		uid = null;
		AppPrefs.getInstanceWithContext(appContext).remove2("uid");
		
		for (WeakReference<UidListener> ref : listeners) {
			if (ref == null) continue;
			
			UidListener listener = ref.get();
			if (listener != null) 
				listener.onUidChanged(null);
		}
	}

	public void clearUsername() {
		username = null;
		AppPrefs.getInstanceWithContext(appContext).remove2("username");
	}

	public String getBirth() {
		// Null and empty both count as not loaded, so a stored empty string is re-read from prefs
		// on every call; the other string getters follow the same pattern.
		if(TextUtils.isEmpty(birth)) { 
			birth = AppPrefs.getInstanceWithContext(appContext).getString("birth");
		}
		return birth;
	}

	public String getCity() {
		if(TextUtils.isEmpty(city)) { 
			city = AppPrefs.getInstanceWithContext(appContext).getString("city");
		}
		return city;
	}

	public String getCommunity() {
		if(TextUtils.isEmpty(community)) { 
			community = AppPrefs.getInstanceWithContext(appContext).getString("comunity");
		}
		return community;
	}

	public String getCredits() {
		if(TextUtils.isEmpty(credits)) { 
			credits = AppPrefs.getInstanceWithContext(appContext).getString("credits");
		}
		return credits;
	}

	public String getDistrict() {
		if(TextUtils.isEmpty(district)) { 
			district = AppPrefs.getInstanceWithContext(appContext).getString("district");
		}
		return district;
	}

	public String getHash() {
		if(TextUtils.isEmpty(hash)) { 
			hash = AppPrefs.getInstanceWithContext(appContext).getString("hash");
		}
		return hash;
	}

	public String getIcon() {
		if(TextUtils.isEmpty(icon)) { 
			icon = AppPrefs.getInstanceWithContext(appContext).getString("icon");
		}
		return icon;
	}
	
	public void setUsernameCanEdit(int usernameCanEdit) {
		this.usernameCanEdit = usernameCanEdit;
		// Uses AppPrefs.getInstance() with no context, unlike the string fields, which go through
		// appContext.
		AppPrefs.getInstance().putInt("username_can_edit", usernameCanEdit);
	}
	
	public void setUsernameTotalEdit(int usernameTotalEdit) {
		this.usernameTotalEdit  = usernameTotalEdit;
		AppPrefs.getInstance().putInt("username_total_edit", usernameTotalEdit);
	}
	
	public boolean hasNewHash() {
		// Returns true once any non-empty value is in memory or stored under is_new_hash; save
		// writes "1".
		if(TextUtils.isEmpty(isNewHash)) { 
			isNewHash = AppPrefs.getInstanceWithContext(appContext).getString("is_new_hash");
		}
		return !TextUtils.isEmpty(isNewHash);
	}

	public String getIsRand() {
		if(TextUtils.isEmpty(isRand)) { 
			isRand = AppPrefs.getInstanceWithContext(appContext).getString("isrand");
		}
		return isRand;
	}
	
	public String getLoginType() {
		if(TextUtils.isEmpty(loginType)) { 
			loginType = AppPrefs.getInstanceWithContext(appContext).getString("login_type");
		}
		return loginType;
	}

	public String getOpenId() {
		if(TextUtils.isEmpty(openId)) { 
			openId = AppPrefs.getInstanceWithContext(appContext).getString("user_open_id");
		}
		return openId;
	}

	/**
	 * Never returns null: missing or unparsable JSON yields an empty bean. Reads through TimeErrandUtils
	 * and the application-wide context, not AppPrefs.
	 */
	public PassportUserInfoBean getPassportInfo() {
		// Once built, the bean is cached for the process; later changes to the preference are not
		// re-read here.
		if (passportInfo == null) {
			String json = TimeErrandUtils.getPrefString(MyApplication.getContext(), "passport_information");
			if (!TextUtils.isEmpty(json)) {
				parsePassportInfo(json);
			} else {
				passportInfo = new PassportUserInfoBean();
			}
		}
		return passportInfo;
	}

	public String getPhone() {
		if(TextUtils.isEmpty(phone)) { 
			phone = AppPrefs.getInstanceWithContext(appContext).getString("phone");
		}
		return phone;
	}

	public String getProvince() {
		if(TextUtils.isEmpty(province)) { 
			province = AppPrefs.getInstanceWithContext(appContext).getString("provice");
		}
		return province;
	}

	public String getSex() {
		if(TextUtils.isEmpty(sex)) { 
			sex = AppPrefs.getInstanceWithContext(appContext).getString("sex");
		}
		return sex;
	}

	public String getUid() {
		if(TextUtils.isEmpty(uid)) { 
			uid = AppPrefs.getInstanceWithContext(appContext).getString("uid");
		}
		// Falls back to "0" so callers always get a value; use hasUid to test whether a user is
		// actually signed in.
		return TextUtils.isEmpty(uid)?"0":uid;
	}

	public String getUsername() {
		if(TextUtils.isEmpty(username)) { 
			username = AppPrefs.getInstanceWithContext(appContext).getString("username");
		}
		return username;
	}
	
	public int getUsernameCanEdit() {
		// A stored count of 0 re-reads the preference on every call, since 0 also means not
		// loaded: if prefs hold 0, each call hits prefs and still returns 0.
		if(usernameCanEdit==0){
			usernameCanEdit = AppPrefs.getInstance().getInt("username_can_edit");
		}
		return usernameCanEdit;
	}
	
	public int getUsernameTotalEdit() {
		if(usernameTotalEdit==0){
			usernameTotalEdit = AppPrefs.getInstance().getInt("username_total_edit");
		}
		return usernameTotalEdit;
	}

	public boolean hasUid() {
		// Checks the field instead of calling getUid, whose "0" fallback would make this always
		// true.
		if(TextUtils.isEmpty(uid)) { 
			uid = AppPrefs.getInstanceWithContext(appContext).getString("uid");
		}
		return !TextUtils.isEmpty(uid);
	}

	public boolean isBindPhone() {
		// Read from prefs on every call; there is no cached field for this flag.
		return AppPrefs.getInstanceWithContext(appContext).getPrefs().getBoolean("uc_bind_phone", false);
	}
	
	public void logout() {
		// The clears come first, so uid listeners fire with null and the session is empty before
		// the helpers below run.
		clearHash();
		clearUid();
		clearUsername();
		clearIsRand();
		clearCredits();
		clearIcon();
		clearProvince();
		clearCity();
		clearDistrict();
		clearCommunity();
		clearBirth();
		clearSex();
		clearLoginType();
		clearOpenId();
		
		// The bind flag is reset before the phone is cleared; is_new_hash, the username edit
		// counts and passportInfo are not reset by logout.
		setBindPhone(false);
		clearPhone();
		
		PassportWebHelper.fetchToken(appContext, null, null);
		PushService.reset(appContext);
		NoticeManager.getInstance(appContext).clear();
		MqttRegisterService.unregister(appContext);
	}

	public void parsePassportInfo(String json) {
		try {
			// If parsing throws, passportInfo keeps whatever it held before; only a null result is
			// replaced with an empty bean.
			passportInfo = new Gson().fromJson(json, PassportUserInfoBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (passportInfo == null) {
			passportInfo = new PassportUserInfoBean();
		}
	}
	
	public void setBindPhone(boolean isBind) {
		// commit writes to disk synchronously on the calling thread.
		AppPrefs.getInstanceWithContext(appContext).getPrefs().edit().putBoolean("uc_bind_phone", isBind).commit();
	}

	public void setCity(String city) {
		// Comparing against getCity loads the stored value first, so setting "A" when prefs
		// already hold "A" writes nothing even if the field was never read; a null argument skips
		// the check and is always written. The other checked setters behave the same way.
		if (city != null && city.equals(getCity()))
			return;
		this.city = city;
		AppPrefs.getInstanceWithContext(appContext).putString("city", city);
	}

	public void setBirth(String birth) {
		if (birth != null && birth.equals(getBirth()))
			return;
		this.birth = birth;
		AppPrefs.getInstanceWithContext(appContext).putString("birth", birth);
	}

	public void setCommunity(String community) {
		if (community != null && community.equals(getCommunity()))
			return;
		this.community = community;
		AppPrefs.getInstanceWithContext(appContext).putString("comunity", community);
	}

	public void setCredits(String credits) {
		if (credits != null && credits.equals(getCredits()))
			return;
		this.credits = credits;
		AppPrefs.getInstanceWithContext(appContext).putString("credits", credits);
	}

	public void setDistrict(String district) {
		if (district != null && district.equals(getDistrict()))
			return;
		this.district = district;
		AppPrefs.getInstanceWithContext(appContext).putString("district", district);
	}

	public void setHash(String hash) {
		if (hash != null && hash.equals(getHash()))
			return;
		this.hash = hash;
		AppPrefs.getInstanceWithContext(appContext).putString("hash", hash);
	}

	public void setIcon(String icon) {
		if (icon != null && icon.equals(getIcon()))
			return;
		this.icon = icon;
		AppPrefs.getInstanceWithContext(appContext).putString("icon", this.icon);
	}

	public void setIsNewHash(String isNewHash) {
		// No equality check here, unlike the other setters; every call writes.
		this.isNewHash = isNewHash;
		AppPrefs.getInstanceWithContext(appContext).putString("is_new_hash", isNewHash);
	}

	public void setIsRand(String isRand) {
		if (isRand != null && isRand.equals(getIsRand()))
			return;
		this.isRand = isRand;
		AppPrefs.getInstanceWithContext(appContext).putString("isrand", isRand);
	}
	public void setLoginType(String loginType) {
		if (loginType != null && loginType.equals(getLoginType()))
			return;
		this.loginType = loginType;
		AppPrefs.getInstanceWithContext(appContext).putString("login_type", loginType);
	}

	public void setOpenId(String openId) {
		if (openId != null && openId.equals(getOpenId()))
			return;
		this.openId = openId;
		AppPrefs.getInstanceWithContext(appContext).putString("user_open_id", openId);
	}

	public void setPhone(String phone) {
		if (phone != null && phone.equals(getPhone()))
			return;
		this.phone = phone;
		AppPrefs.getInstanceWithContext(appContext).putString("phone", phone);
	}

	public void setProvince(String province) {
		if (province != null && province.equals(getProvince()))
			return;
		this.province = province;
		AppPrefs.getInstanceWithContext(appContext).putString("provice", province);
	}

	public void setSex(String sex) {
		if (sex != null && sex.equals(getSex()))
			return;
		this.sex = sex;
		AppPrefs.getInstanceWithContext(appContext).putString("sex", sex);
	}

	public void setUid(String uid) {
		// An equal uid returns early, so listeners fire only on a change. Because getUid returns
		// "0" when empty, setUid("0") on an empty session returns without storing or notifying.
		if (uid != null && uid.equals(getUid()))
			return;
		this.uid = uid;
		AppPrefs.getInstanceWithContext(appContext).putString("uid", uid);
		
		// Listeners run synchronously on the caller's thread in list order; a null uid is passed
		// on as well.
		for (WeakReference<UidListener> ref : listeners) {
			if (ref == null) continue;
			
			UidListener listener = ref.get();
			if (listener != null) 
				listener.onUidChanged(uid);
		}
	}

	public void setUsername(String username) {
		if (username != null && username.equals(getUsername()))
			return;
		this.username = username;
		AppPrefs.getInstanceWithContext(appContext).putString("username", username);
	}
	
	/**
	 * Implementations receive the new uid, or null after clearUid.
	 */
	public interface UidListener {
		
		void onUidChanged(String uid);
		
	}
	
}
