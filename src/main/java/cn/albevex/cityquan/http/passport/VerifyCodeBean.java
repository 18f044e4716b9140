/*
 * Serializable bean for a verification-code response. It records whether verification is needed
 * and its type, and carries either a base64 image or the Geetest captcha id, challenge and status.
 * GtDialog builds its captcha URL from the Geetest fields. toBitmap turns the base64 image into a
 * Bitmap for the image type.
 */
package cn.albevex.cityquan.http.passport;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.albevex.cityquan.util.Base64BitmapUtils;

import java.io.Serializable;

public class VerifyCodeBean implements Serializable {
	private int errCode;
	/**极验版，captcha_id*/
	private String geetest_captcha_id;
	/**极验版，challenge*/
	private String geetest_challenge;
	/**极验版，极验验证状态*/
	private String geetest_status;
	/** 是否需要验证码：1：需要，0: 不需要*/
	private String need_verify;
	/**图片验证码 base64 图片编码*/
	private String verify_image_base64;
	/** 验证码类型:1 图片验证码  2： 极验验证码 */
	private String verify_type;
	
	public int getErrCode() {
		return errCode;
	}
	public String getGeetest_captcha_id() {
		return geetest_captcha_id;
	}
	public String getGeetest_challenge() {
		return geetest_challenge;
	}
	public String getGeetest_status() {
		return geetest_status;
	}
	public String getNeed_verify() {
		return need_verify;
	}
	public String getVerify_image_base64() {
		return verify_image_base64;
	}
	public String getVerify_type() {
		return verify_type;
	}
	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}
	public void setGeetest_captcha_id(String geetest_captcha_id) {
		this.geetest_captcha_id = geetest_captcha_id;
	}
	public void setGeetest_challenge(String geetest_challenge) {
		this.geetest_challenge = geetest_challenge;
	}
	public void setGeetest_status(String geetest_status) {
		this.geetest_status = geetest_status;
	}
	public void setNeed_verify(String need_verify) {
		this.need_verify = need_verify;
	}
	public void setVerify_image_base64(String verify_image_base64) {
		this.verify_image_base64 = verify_image_base64;
	}
	public void setVerify_type(String verify_type) {
		this.verify_type = verify_type;
	}

	
	public Bitmap toBitmap(){
		Bitmap bitmap = null;
		// A null or empty image string returns null without decoding.
		if (!TextUtils.isEmpty(verify_image_base64)) {
			// Only the JPEG data-URI prefix is stripped; a string with any other prefix is passed
			// to the decoder unchanged.
			String newBase64String = verify_image_base64.replace(
					"data:image/jpeg;base64,", "");
			bitmap = Base64BitmapUtils.decodeBase64Bitmap(newBase64String);

		} 
		return bitmap;
	}
	
	
}
