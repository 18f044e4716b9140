/*
 * Reports a credit-earning action to the server and shows the coin reward to the user.
 * reportAction sends a signed request for the logged-in user and ignores any failure.
 * showCreditNotice chooses one of two displays from a CreditInfoBean. When coin_is_first is 1 it
 * shows a long window dialog with close and web-page buttons; otherwise it shows a short centered
 * toast with a signed score. Both display paths call ToastUtil.markToastShown after showing.
 */
package cn.albevex.cityquan.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.request.RequestManager;
import app.request.RequestParamUtils;
import app.user.UserSession;
import cn.albevex.cityquan.activity.WebViewActivity;
import cn.albevex.cityquan.app.MyApplication;
import cn.albevex.cityquan.bean.BaseBean;
import cn.albevex.cityquan.bean.CreditInfoBean;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;
import cn.albevex.cityquan.http.Result;
import cn.albevex.cityquan.view.WindowToast;

import com.lorvotia.activity.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 类描述 积分、金币提示数据显示
 * 
 */
public class CreditNotifier {
	/**
	 * Action strings passed to reportAction.
	 */
	public static String appStartAction = "app_start";
	public static String threadShareAction = "thread_share";
	public static String uploadAvatarAction = "upload_avatar";

	/**
	 * Used for the session, the request and the coin dialog; showScoreToast ignores it and builds
	 * its toast from the application context instead.
	 */
	private Context context;

	public CreditNotifier(Context context) {
		this.context = context;
	}

	/**
	 * 埋点上报指定动作
	 * 
	 * @param action
	 */
	public void reportAction(String action) {
		// Guests get no report: without a session uid the method returns before any request is
		// built.
		UserSession userSession = UserSession.getInstance(context);
		if (userSession == null || !userSession.hasUid()) {
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", userSession.getUid());
		map.put("hash", userSession.getHash());
		map.put("action", action);
		// Fixed values sent with every action; only uid, hash and action vary from call to call.
		map.put("val", "0");
		map.put("operator", "1");
		map.put("info", "1");
		
		// The parameter map is signed into the save-credit URL. Both error hooks are overridden
		// empty, so a failed report shows nothing to the user.
		JsonRequest<BaseBean> jsonRequest = new JsonRequest<BaseBean>(
				context, RequestParamUtils.buildSignedUrl(UrlConstants.getSaveCreditInfoUrl(), map),
				BaseBean.class, new HttpCallback<BaseBean>(context) {
					@Override
	                protected void showErrorMsg(String url, Result.ErrorMsg errorMsg) {
	                    // 忽略错误，不显示
	                }

                    @Override
                    protected void showError(int errorType, String msg) {

                    }
				});
		// Queued with the current time in milliseconds as the second argument.
		RequestManager.getInstance(context).addToRequestQueue(jsonRequest,
				System.currentTimeMillis());
	}

	/**
	 * 显示积分提醒提示
	 * 
	 * @param creditInfoBean
	 */
	public void showCreditNotice(final CreditInfoBean creditInfoBean) {
		// An empty or null coin means there is nothing to show. creditInfoBean itself must not be
		// null.
		if (TextUtils.isEmpty(creditInfoBean.getCoin())) {
			return;
		}
		// When coin_is_first is 1 but coin_first is null, showCoinDialog returns early and no
		// notice appears at all, not even the toast.
		if (creditInfoBean.getCoin_is_first() == 1) {// 首次完成则显示金币动画
			showCoinDialog(creditInfoBean);
		} else {
			String ruleName = creditInfoBean.getRulename();
			String score = creditInfoBean.getCoin();
			// Non-negative scores get a plus sign: "5" becomes "+5", while "-3" keeps its own
			// minus. The emptiness check always passes here because of the guard at the top.
			if (!TextUtils.isEmpty(score) && !score.startsWith("-")) {
				score = String.format("+%s", score);
			}
			showScoreToast(ruleName, score);
		}
	}

	/**
	 * 金币动画弹出
	 * 
	 * @param creditInfoBean
	 */
	private void showCoinDialog(final CreditInfoBean creditInfoBean) {
		if (creditInfoBean.getCoin_first() == null) {
			return;
		}
		// 金币界面显示
		View goldView = View.inflate(context, R.layout.dialog_gold_score,
				null);
		final TextView tvTip = (TextView) goldView.findViewById(R.id.gold_tip);
		// 金币数量
		TextView goldScore = (TextView) goldView.findViewById(R.id.gold_score);
		// 任务说明
		TextView goldTask = (TextView) goldView.findViewById(R.id.gold_misssion);
		goldScore.setText(creditInfoBean.getCoin());
		// Created before the click listeners so both buttons can close the same window through
		// this final reference.
		final WindowToast windowToast = new WindowToast(context);
		goldTask.setText("完成" + creditInfoBean.getRulename());
		tvTip.setText(creditInfoBean.getCoin_first().getTips());

		// 关闭按钮设置
		View closeLayout = goldView.findViewById(R.id.gold_close);
		closeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				windowToast.removeFromWindow();
			}
		});
		// 了解更多设置
		View moreLayout = goldView.findViewById(R.id.gold_know_more);
		moreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 启动web页面显示
				WebViewActivity.invoke(context, creditInfoBean.getCoin_first()
						.getBtn_url(), "");
				windowToast.removeFromWindow();
			}
		});
		windowToast.setGravity(Gravity.CENTER, 0, 0);
		windowToast.setDuration(Toast.LENGTH_LONG);
		windowToast.setCustomView(goldView, tvTip);
		windowToast.show();
		// Marks that a notice was shown, as showScoreToast also does.
		ToastUtil.markToastShown();
	}

	/**
	 * 积分提示弹出显示
	 * 
	 * @param title
	 * @param score
	 */
	private void showScoreToast(String title, String score) {
		// Shadows the field, so the toast uses the application context rather than the one given
		// to the constructor.
		Context context = MyApplication.getContext();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.popwin_score_tips, null);
		TextView tvScore = (TextView) view.findViewById(R.id.tv_score);
		tvScore.setText(score);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_desc);
		tvTitle.setText("完成" + title);
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
		ToastUtil.markToastShown();
	}
}
