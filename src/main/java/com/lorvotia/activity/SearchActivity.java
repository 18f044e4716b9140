/*
 * Shows a cloud of ten keywords drawn at random from a fixed pool, and runs a paged thread search
 * against the forum API when a keyword is tapped or typed text is submitted. A tap or submit
 * resets paging and the result list, stores the URL-encoded term in keystr, and starts SearchTh
 * tagged "load2". The list footer starts a "load1" task that reuses keystr to fetch the next page.
 * Each successful task appends the parsed PublicBean rows to pbs, advances PAGENOW and refreshes
 * the adapter. Horizontal swipes and emptying the text box reshuffle the cloud, and tapping a
 * result opens PostsDetail.
 */
package com.lorvotia.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvotia.adapter.HomePublicAdapter;
import com.lorvotia.bean.PublicBean;
import com.lorvotia.util.ActivityStackManager;
import com.lorvotia.util.DataParser;
import com.lorvotia.util.HttpConnManager;
import com.lorvotia.util.KeywordsFlow;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener, AdapterView.OnItemClickListener {

	/**
	 * Page size, sent as the prepage parameter on every request.
	 */
	private static int PAGECOUNT = 15;
	/**
	 * Next page to fetch. Because it is static, its value outlives a single activity instance; a
	 * new search sets it back to 1 and each successful page increments it.
	 */
	private static int PAGENOW = 1;
	FrameLayout result_body;
	EditText search_edit;
	ImageView close_btn;
	Button search_btn;
	private KeywordsFlow keywordsFlow;
	LinearLayout dialogbody;

	/**
	 * URL-encoded current search term, reused by every load-more request until a new search
	 * replaces it.
	 */
	private String keystr;
	ListView listview;
	/**
	 * Rows shown by the adapter; a new search clears it and each fetched page is appended to it.
	 */
	private List<PublicBean> pbs;
	private HomePublicAdapter adapter;

	View footerView;
	TextView loadMoreTx;
	LinearLayout loadMorePb;
	/**
	 * Stays true until the footer is first tapped; after that, onPostExecute scrolls to where each
	 * new page begins.
	 */
	private boolean isfirstLoadmore = true;

	/**
	 * Pool for the tag cloud; some words appear twice, which makes them likelier to be drawn.
	 */
	private String[] keywords = { "化妆技巧", "婆媳关系", "怀孕", "产检", "香港购物", "好孕棒",
			"湿疹", "手足口", "看房团", "家居团", "广州特色", "3G", "iPhone", "Android",
			"hold姐", "性骚扰", "美容秘诀", "红房子", "装修", "扮靓", "旅游", "广州人",
			"小孩教育", "翡翠绿洲", "幼儿园", "母婴", "房子", "买车", "英语", "粤语", "摄影",
			"宝宝学说话", "儿童服装", "面试必备", "找工作", "打折", "房产", "二手房", "租房",
			"求租", "爱情与婚姻", "羊城美食", "炒股策略", "找工作好难", "备孕经历", "多动症",
			"学前教育", "孕期吃什么", "剖腹产", "淘宝购物", "育婴经验", "坐月子", "极品男",
			"产假", "产假工资", "保障房", "日本料理", "马来西亚", "小孩不听话", "宝宝爬爬赛",
			"转租", "买房", "广之旅", "伤不起", "买什么手机好", "排卵期", "奶粉品牌", "准妈妈",
			"泡温泉", "手机客户端", "和老公吵架", "婆媳关系", "母乳", "奶水不足", "奶粉品牌",
			"漂亮妈妈", "驱蚊", "马尔代夫", "汇东国际", "金山谷", "同龄圈", "妈网客户端", "入户",
			"学位房", "房产证", "买二手房", "太太看房团", "入户广州", "买房咨询", "脸上长斑 ",
			"胎位不正", "传染病知识", "怀孕反应", "怀孕日记", "生育保险", "孕妇用药", "胎教",
			"产后恢复", "免疫接种", "防病保健", "育儿心情", "入学准备", "性教育", "买房日记", "相亲",
			"自拍秀", "美容护肤", "受孕时机", "备孕日记", "生男生女", "性启蒙", "幼儿园涨价", "兴趣班",
			"吐奶", "育儿经", "广州通", "限购", "婴儿床", "夜盲治疗", "双胞胎", "做义工", "开网店",
			"小儿腹泻", "晒工资", "理财之道", "信用卡", "肯德基", "宝宝不吃饭怎么办", "过敏性鼻炎怎么办 ",
			"转让网店" };

	TextWatcher tw = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Only an empty box, whether typed away or cleared by the close button, hides the
			// results and brings back a freshly filled keyword cloud.
			if (s.length() == 0) {// 为0时恢复显示标签
				keywordsFlow.setVisibility(View.VISIBLE);
				result_body.setVisibility(View.GONE);
				keywordsFlow.rubKeywords();
				feedKeywordsFlow(keywordsFlow, keywords);
				keywordsFlow.go2Show(2);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		init();
	}

	@Override
	public void onClick(View v) {

		// Button extends TextView, so the search button is excluded by its label; any other
		// clicked TextView is treated as a keyword tap. The ImageView close button fails the
		// instanceof check and reaches its own branch.
		if (v instanceof TextView && !((TextView) v).getText().equals("搜索")) {
			String keyword = ((TextView) v).getText().toString().trim();

			search_edit.setText(keyword);
			// 搜索
			PAGENOW = 1;
			pbs.clear();
			adapter.notifyDataSetChanged();

			try {
				// UTF-8 encoding lets non-ASCII terms travel as a query parameter; a space, for
				// example, becomes "+".
				keystr = URLEncoder.encode(keyword, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Puts the cursor after the keyword just written into the box.
			search_edit.setSelection(keyword.length());
			new SearchTh("load2").execute(keystr);

		} else if (v == search_btn) {

			// dialogbody is shown while a "load2" search runs, so a second search is refused until
			// onPostExecute hides it again.
			if (dialogbody.getVisibility() == View.VISIBLE) {
				Toast.makeText(this, "请先喝杯茶，休息下~", 0).show();
			} else {
				String word = search_edit.getText().toString().trim();
				if (word.length() < 1) {
					Toast.makeText(this, "请输入关键字！", 0).show();
				} else {
					PAGENOW = 1;
					pbs.clear();
					adapter.notifyDataSetChanged();

					try {
						keystr = URLEncoder.encode(word, "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					new SearchTh("load2").execute(keystr);
				}
			}

		} else if (v == close_btn) {
			// Clearing the text fires afterTextChanged with an empty value, which restores the
			// keyword cloud.
			search_edit.setText("");
		}
	}

	void init() {
		pbs = new ArrayList<PublicBean>();
		result_body = (FrameLayout) findViewById(R.id.result_body);
		search_edit = (EditText) findViewById(R.id.search_edit);
		close_btn = (ImageView) findViewById(R.id.close_btn);
		close_btn.setOnClickListener(this);
		search_edit.addTextChangedListener(tw);

		search_btn = (Button) findViewById(R.id.search_btn);
		search_btn.setOnClickListener(this);

		keywordsFlow = (KeywordsFlow) findViewById(R.id.keywordsflow);
		keywordsFlow.setOnTouchListener(this);
		keywordsFlow.setDuration(1500l);
		keywordsFlow.setOnItemClickListener(this);

		// The first cloud uses mode 1; the swipe handler uses mode 1 for left swipes and mode 2
		// for right swipes.
		feedKeywordsFlow(keywordsFlow, keywords);
		keywordsFlow.go2Show(1);

		dialogbody = (LinearLayout) findViewById(R.id.dialogbody);
		// 添加加载更多
		footerView = LayoutInflater.from(this).inflate(
				R.layout.listview_footer, null);
		loadMoreTx = (TextView) footerView.findViewById(R.id.tv);
		loadMorePb = (LinearLayout) footerView.findViewById(R.id.pb);
		footerView.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.list_item_selector));

		// Acts only while the label is visible. Swapping the label for the spinner turns further
		// taps into no-ops until onPostExecute restores the label.
		footerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (loadMoreTx.getVisibility() == View.VISIBLE) {
					isfirstLoadmore = false;
					loadMoreTx.setVisibility(View.GONE);
					loadMorePb.setVisibility(View.VISIBLE);

					new SearchTh("load1").execute(keystr);
				}

			}
		});

		listview = (ListView) findViewById(R.id.listview);

		adapter = new HomePublicAdapter(this, pbs, false);
		// The footer is added before setAdapter because ListView on older platform versions only
		// accepts footers added before an adapter is set.
		listview.addFooterView(footerView);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
	}

	// 随机取10个关键字填入标签云
	private static void feedKeywordsFlow(KeywordsFlow keywordsFlow,
			String[] arr) {
		Random random = new Random();
		// Ten draws with replacement, so the same word can be fed more than once.
		for (int i = 0; i < 10; i++) {
			int ran = random.nextInt(arr.length);
			String tmp = arr[ran];
			keywordsFlow.feedKeyword(tmp);
		}
	}

	/**
	 * Horizontal positions at touch-down and touch-up, compared in onTouch.
	 */
	float x1, x2;

	// 左右滑动时更换关键字
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x1 = event.getX();

			break;
		case MotionEvent.ACTION_UP:
			x2 = event.getX();
			// A move of more than 10 px to the right reshuffles with mode 2, and more than 10 px
			// to the left with mode 1; smaller moves change nothing.
			if (x2 - x1 > 10) {
				keywordsFlow.rubKeywords();
				feedKeywordsFlow(keywordsFlow, keywords);
				keywordsFlow.go2Show(2);
			} else if (x2 - x1 < -10) {
				keywordsFlow.rubKeywords();
				feedKeywordsFlow(keywordsFlow, keywords);
				keywordsFlow.go2Show(1);
			}
			break;
		}
		// Returning true consumes every touch event on the cloud.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent it = new Intent();
		it.putExtra("title", pbs.get(position).getSubject());
		it.putExtra("tid", pbs.get(position).getTid());
		it.putExtra("views", pbs.get(position).getViews());
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ActivityStackManager.getStackManager().goTo(it, PostsDetail.class);

	}

	/**
	 * The "load2" tag marks a fresh search that covers the list with the loading dialog; "load1"
	 * marks a load-more that shows the footer spinner.
	 */
	class SearchTh extends AsyncTask<String, Void, String> {
		String tag;

		public SearchTh(String tag) {
			this.tag = tag;
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			keywordsFlow.setVisibility(View.GONE);
			result_body.setVisibility(View.VISIBLE);
			if (tag.equals("load2")) {
				dialogbody.setVisibility(View.VISIBLE);
				// Hiding the footer during a fresh search keeps load-more from being tapped
				// mid-load.
				footerView.setVisibility(View.GONE);
			}
		}

		@Override
		protected String doInBackground(String... params) {

			// PAGENOW is read when the request is built, so after one successful page the next
			// request asks for page=2 with prepage=15.
			return HttpConnManager
					.getJsonString("http://ios.forumapp.example/api/forum.php?host=www.forumapp.example&apiact=Search&apido=getThread&fie=tid,views,subject,author,dateline&source=2&srchtxt="
							+ params[0]
							+ "&prepage="
							+ PAGECOUNT
							+ "&page="
							+ PAGENOW);

		}

		@Override
		protected void onPostExecute(String result) {
			dialogbody.setVisibility(View.GONE);
			loadMorePb.setVisibility(View.GONE);
			loadMoreTx.setVisibility(View.VISIBLE);

			footerView.setVisibility(View.VISIBLE);
			if (tag.equals("load2")) {
				footerView.setVisibility(View.VISIBLE);
			}
			if (result != null) {
				try {
					JSONObject js = new JSONObject(result);

					// Only a status of "1" is handled as success; any other value shows the
					// server's msg field.
					if (js.getString("status").equals("1")) {

						// Before appending, pbs.size() is the index the first new row will take,
						// so a load-more lands the list on the start of the new page.
						if (!isfirstLoadmore) {
							listview.setSelection(pbs.size());
						}

						List<PublicBean> list = new DataParser<PublicBean>(
								PublicBean.class).getData(result, "data");
						// PAGENOW advances only on success, so a failed or rejected request
						// fetches the same page on the next tap.
						PAGENOW++;
						pbs.addAll(list);

						adapter.notifyDataSetChanged();

						// A PAGENOW of 2 means the first page has just arrived, so the row
						// animation is installed only for a new result set.
						if (PAGENOW == 2) {
							// 动画实现
							Animation animation = AnimationUtils
									.loadAnimation(SearchActivity.this,
											R.anim.list_anim_home);
							LayoutAnimationController controller = new LayoutAnimationController(
									animation);
							controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
							controller.setDelay(0.3f);
							listview.setLayoutAnimation(controller);
						}
					} else {
						Toast.makeText(SearchActivity.this,
								js.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// When a failure leaves the list empty, the footer is hidden so there is
					// nothing to load more from.
					if (pbs.isEmpty()) {
						footerView.setVisibility(View.GONE);
					}
					Toast.makeText(SearchActivity.this, "获取列表失败！",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(SearchActivity.this, "获取列表失败！",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

}
