package cn.albevex.cityquan.bean;

import java.util.List;

/**
 * 上传凭证 (getQiniuTokenNew), 与请求的 img_params 按顺序对应
 */
public class UploadMultiToken extends BaseBean {
	public List<UploadToken> list;
}
