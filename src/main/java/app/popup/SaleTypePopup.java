/*
 * Shows a popup with a wheel of sale categories and reports the chosen one when OK is pressed.
 * Categories are fetched over HTTP. A successful response is written to a file cache and then read
 * back. A failed request falls back to whatever that cache already holds, so the wheel is always
 * filled from the cached JSON. The wheel listener and the OK handler share selectedCategory.
 * loadData must run after initView, because the request callbacks use wheelView, progressBar and
 * contentView, which initView sets.
 */
package app.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.request.RequestManager;
import app.request.RequestParamUtils;

import cn.albevex.cityquan.activity.BaseActivity;
import cn.albevex.cityquan.bean.SaleCategoryBean;
import cn.albevex.cityquan.bean.SaleFilterBean;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;
import cn.albevex.cityquan.http.Result;
import cn.albevex.cityquan.util.FileCache;
import cn.albevex.cityquan.util.ScreenUtil;
import cn.albevex.cityquan.util.StringUtils;
import cn.albevex.cityquan.util.UrlConstants;
import cn.albevex.cityquan.view.OnWheelChangedListener;
import cn.albevex.cityquan.view.WheelView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorvotia.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import wheel.OptionAdapter;

public class SaleTypePopup extends BasePopup implements View.OnClickListener {
    private WheelView wheelView;
    private List<SaleCategoryBean> categories;
    private SaleCategoryBean selectedCategory;
    /**
     * Computed once from the display by ScreenUtil and passed to each OptionAdapter this popup
     * builds.
     */
    private final int initialIndex;
    private View contentView;
    private View progressBar;
    
    /**
     * Holds the last fetched category list under a single normalized key, read on both success and
     * failure.
     */
    private FileCache jsonCache;
    
    
    public SaleTypePopup(Context context, View anchorView,String title) {
    	super(context);
    	this.anchorView = anchorView;
    	this.title = title;
    	initialIndex = ScreenUtil.getDisplayIndex(this.context);
    	jsonCache = FileCache.getInstance(this.context);
        // 初始化内容视图和相关组件
        init();
	}

    /**
     * 加载全部分类
     */
    private void loadCategories() {
    	// contentView holds the OK button, so it stays hidden while the request runs until
    	// onFinish shows it again.
    	contentView.setVisibility(View.GONE);
    	progressBar.setVisibility(View.VISIBLE);
        HashMap<String, Object> params = new HashMap<String, Object>();
        String url = RequestParamUtils.buildSignedUrl(UrlConstants.THREAD_CATEGORY_URL, params);
        JsonRequest<SaleFilterBean> request = new JsonRequest<SaleFilterBean>(context, url, SaleFilterBean.class,
                new HttpCallback<SaleFilterBean>(context) {
                	
                	// Appends the cached list to categories, rebuilds the wheel adapter and
                	// preselects the first entry. It returns false only when the cached text fails
                	// to parse. A blank cache still counts as success and leaves the wheel empty.
                	private boolean applyCategories() {
                		Gson gson = new Gson();
		            	String jsonStr = jsonCache.readString(FileCache.normalizeKey("saleCategoryJsonString.xml"));
		            	if (!StringUtils.isBlankOrNull(jsonStr)) {
		                	try {
		                		List<SaleCategoryBean> list = gson.fromJson(jsonStr, new TypeToken<List<SaleCategoryBean>>() {}.getType());
		                		if (list != null) {
		                			// Appends rather than replaces; loadData starts each load with
		                			// a fresh list.
		                			categories.addAll(list);
		                		}
		                	} catch (Exception e) {
		                		return false;
		                	}                		
		            	}
                		wheelView.setAdapter(new OptionAdapter<SaleCategoryBean>(context, categories, initialIndex));
                		if (categories.size() > 0) {
                			// Preselected so OK yields a category even if the wheel is never
                			// turned.
                			selectedCategory = categories.get(0);
                		}
                		return true;
                	}
                	
                	@Override
                	protected void showErrorMsg(String url, Result.ErrorMsg msg) {
                		// The error is shown only when the cache cannot be parsed; otherwise the
                		// cached categories stand in for the failed fetch.
                		if (!applyCategories()) {
                			super.showErrorMsg(url, msg);
                		}
                	}
                	
                	@Override
                	protected void showError(int errorCode, String content) {
                		if (!applyCategories()) {
                			super.showError(errorCode, content);
                		}
                	}
                	
                	@Override
                	public void onFinish() {
                		// Runs after success or failure, showing the OK button again and hiding
                		// the spinner.
                		super.onFinish();
                		contentView.setVisibility(View.VISIBLE);
                		progressBar.setVisibility(View.GONE);
                	}
                    @Override
                    protected void handleCreditInfo(String url, SaleFilterBean result) {
                    	super.handleCreditInfo(url, result);
                    	// An empty or missing list leaves both the cache and the wheel untouched.
                    	if (result != null && StringUtils.isNotEmptyList(result.getList())) {
                    		// Stored first, then read back by applyCategories, which relies on
                    		// readString returning text Gson can turn into a
                    		// List<SaleCategoryBean>.
                    		jsonCache.writeObject(FileCache.normalizeKey("saleCategoryJsonString.xml"), result.getList());
                    		applyCategories();
                    	}
                    }
                });
        // context must be a BaseActivity, since it is cast here to get the tag the request is
        // queued under.
        RequestManager.getInstance(context).addToRequestQueue(request, ((BaseActivity)context).getVolleyTag());
    }

	@Override
	protected void loadData() {
		categories = new ArrayList<SaleCategoryBean>();
		loadCategories();
	}
    
    @Override
    protected void initView() {
        // This local view shadows the contentView field, which is assigned the OK button below.
        View contentView = LayoutInflater.from(context).inflate(R.layout.popwin_sale_type, null);

        wheelView = (WheelView) contentView.findViewById(R.id.wv_type);
        progressBar = contentView.findViewById(R.id.progresssbar);
        wheelView.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// newValue indexes the same list given to the adapter, so the wheel row and the
				// category stay in step.
				selectedCategory = categories.get(newValue);
			}
		});
        wrapView = contentView.findViewById(R.id.type_wrap);
        backgroundView = contentView.findViewById(R.id.background_view);
        backgroundView.setOnTouchListener(this);

        this.contentView = contentView.findViewById(R.id.ok);
        this.contentView.setOnClickListener(this);
        contentView.findViewById(R.id.cancel).setOnClickListener(this);
        ((TextView) contentView.findViewById(com.sina.weibo.sdk.R.id.title)).setText(title);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        // Touches outside do not close the window; backgroundView's touches go to this popup's
        // touch handler instead.
        popupWindow.setOutsideTouchable(false);
        popupWindow.update();
        
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// Resets the anchor's arrow icon whenever the popup closes, by any path.
				if (arrowView != null) {
					arrowView.setBackgroundResource(R.mipmap.icon_pop_arrow_down);
				}
			}
		});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ok:
        	if (onSelectListener != null) {
        		// selectedCategory is null if no category ever loaded, and the listener receives
        		// it as is.
        		onSelectListener.onCategorySelected(selectedCategory);
        	}
        	dismiss();
        	break;
        case R.id.cancel:
        	dismiss();
        	break;
        }
    }
}
