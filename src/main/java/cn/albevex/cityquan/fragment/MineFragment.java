/*
 * "Mine" page: a list whose header shows the user's profile, followed by menu items fetched from
 * the server. setupViews expects listView to be bound already. It creates the adapter, starts
 * credit sync and the menu request, builds the header and registers with EventBus and
 * NoticeManager. Profile edits arrive as InfoChangeEvent on the main thread and update the header,
 * while unread-count changes toggle the header's message badge. The EventBus registration and the
 * CreditSync listener are released in onDestroyView, and the unread listener in onDestroy.
 */
package cn.albevex.cityquan.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ListView;

import app.adapter.MineAdapter;
import app.request.RequestManager;
import app.request.RequestParamUtils;
import app.user.CreditSync;
import app.user.UserSession;

import notice.NoticeManager;

import cn.albevex.cityquan.adapteritem.MineHeadView;
import cn.albevex.cityquan.adapteritem.MineHeadView_;
import cn.albevex.cityquan.bean.UserMenuBeanList;
import cn.albevex.cityquan.bean.event.InfoChangeEvent;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;
import cn.albevex.cityquan.http.Result;
import cn.albevex.cityquan.util.UrlConstants;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class MineFragment extends BaseFragment {

    OnMineActionListener listener;

    ListView listView;
    MineAdapter adapter;
    MineHeadView headView;
    private NoticeManager.UnreadListener unreadListener;

    public interface OnMineActionListener {
    }

    private void loadUserMenus() {
        Map<String, String> params = new HashMap<String, String>();
        // The uid is sent only when the session has one; otherwise the menu is requested without
        // it.
        if (UserSession.getInstance(getContext())
                .getUid() != null)
            params.put("uid", UserSession.getInstance(getContext()).getUid());
        String url = RequestParamUtils.buildSignedUrl(
                UrlConstants.getMenuUrl(), params);
        JsonRequest<UserMenuBeanList> request = new JsonRequest<UserMenuBeanList>(
                getContext(), url, UserMenuBeanList.class,
                new HttpCallback<UserMenuBeanList>(getContext()) {
                    // Both error hooks skip super, so a failed menu request shows nothing and the
                    // adapter keeps its current items.
                    @Override
                    protected void showErrorMsg(String url, Result.ErrorMsg msg) {

                    }

                    @Override
                    protected void showError(int code, String errMsg) {

                    }

                    @Override
                    protected void handleCreditInfo(String url, UserMenuBeanList b) {
                        super.handleCreditInfo(url, b);
                        // A missing or empty list leaves the current menu items unchanged.
                        if (b != null && b.list != null && !b.list.isEmpty()) {
                            adapter.setMenuItems(b.list);
                        }
                    }
                });
        RequestManager.getInstance(getContext()).addToRequestQueue(request,
                getRequestTag());
    }

    private void observeUserInfo() {
        CreditSync.setListener(new CreditSync.TokenCallback() {
            @Override
            public void onToken(String token) {
                // The token is shown as the description of the first menu item.
                adapter.setItemDesc(0, token);
            }
        });
        // The listener is set before the fetch so the result cannot arrive with no one to receive
        // it.
        CreditSync.fetchCredits(getActivity());
    }

    public static MineFragment newInstance() {
        // Returns the UserInfoLoginFragment subclass.
        return new UserInfoLoginFragment();
    }

    public void setupViews() {
        // The adapter must exist before observeUserInfo and loadUserMenus, because their callbacks
        // write to it.
        adapter = new MineAdapter(this.getActivity());
        observeUserInfo();
        loadUserMenus();
        headView = MineHeadView_.build(getActivity());
        headView.bindData(UserSession.load(getActivity()));
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(headView);
        listView.setAdapter(adapter);
        EventBus.getDefault().register(this);
        NoticeManager noticeManager = NoticeManager.getInstance(getActivity());
        // Sets the badge's starting state; unreadListener updates it afterwards.
        headView.getMsgView().setTipOn(!noticeManager.isAllRead());
        noticeManager.addListener(unreadListener);
    }

    public void setListener(OnMineActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unreadListener = new NoticeManager.UnreadListener() {
            @Override
            public void onSysUnreadChanged(int totalSysUnreadCount, boolean first) {
                // headView is null until setupViews runs, so updates that arrive earlier are
                // ignored.
                if (headView != null) {
                    headView.getMsgView().setTipOn(first && totalSysUnreadCount > 0);
                }
            }

            @Override
            public void onAdmUnreadChanged(int unreadAdmCount, boolean first) {

            }

            @Override
            public void onBrdUnreadChanged(int unreadBrdCount, boolean first) {

            }

            @Override
            public void onAtUnreadChanged(int unreadAtCount, boolean first) {

            }
        };
    }

    @Override
    public void onDestroy() {
        NoticeManager.getInstance(getActivity()).removeListener(unreadListener);
        unreadListener = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the register call in setupViews, so each view lifetime registers exactly
        // once.
        EventBus.getDefault().unregister(this);
        CreditSync.setListener(null);
    }

    /**
     * Only one field is applied per event, in the order avatar, location, name. For example, an
     * event carrying both an avatar and a name updates only the avatar.
     */
    public void onEventMainThread(InfoChangeEvent event) {
        if (event != null && event.getAvatar() != null) {
            byte[] data = event.getAvatar();
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            headView.setTou(bitmap);

        } else if (event != null && event.getLocate() != null) {
            headView.setStreet(event.getLocate());


        } else if (event != null && event.getName() != null) {
            headView.setName(event.getName());

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches credits on resume when CreditSync's static flag reports an update still
        // pending.
        if (CreditSync.creditsPending) {
            CreditSync.fetchCredits(getActivity());
        }
    }
}
