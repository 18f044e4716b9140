/*
 * Shows one of two child fragments in the container_mine area, depending on whether the user
 * session holds a uid. refreshLoginState reads the session and always switches. onResume re-reads
 * it and switches only when the stored state differs. switchTo creates each child once, the first
 * time it is needed, and later only attaches or detaches it, so both instances are reused. Because
 * isLoggedIn starts false, a first resume while logged out does not switch; the login child then
 * appears only through refreshLoginState.
 */
package cn.albevex.cityquan.fragment;

import androidx.fragment.app.FragmentTransaction;

import com.lorvotia.activity.R;

import app.user.UserSession;

public class MineContainerFragment extends BaseFragment {
    private String currentTag;
    private boolean isLoggedIn;
    private MineFragment userInfoFragment;
    private MineFragment2 loginFragment;

    public static BaseFragment newInstance() {
        return new MineFragment3();
    }

    /**
     * Builds one transaction that shows the child for the current isLoggedIn value and detaches
     * the other child if it exists. It then records the visible child's tag in currentTag.
     */
    private void switchTo(boolean withAnim) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (isLoggedIn) {
            if (userInfoFragment == null) {
                userInfoFragment = MineFragment.newInstance();
                transaction.add(R.id.container_mine, userInfoFragment, "mUserInfoFragment");
                userInfoFragment.setListener(new MineFragment.OnMineActionListener() {});
            } else {
                transaction.attach(userInfoFragment);
            }
            if (loginFragment != null) {
                transaction.detach(loginFragment);
            }
            currentTag = "mUserInfoFragment";
        } else {
            if (loginFragment == null) {
                loginFragment = MineFragment2.newInstance();
                transaction.add(R.id.container_mine, loginFragment, "mUserLoginFragment");
            } else {
                transaction.attach(loginFragment);
            }
            if (userInfoFragment != null) {
                transaction.detach(userInfoFragment);
            }
            currentTag = "mUserLoginFragment";
        }
        transaction.commit();

    }

    /**
     * Forces a switch even when the login state has not changed, for example to show the first
     * child.
     */
    void refreshLoginState() {
        isLoggedIn = UserSession.getInstance(getActivity()).hasUid();
        switchTo(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        UserSession us = UserSession.getInstance(getActivity());
        boolean isLoggedIn = us.hasUid();
        // Skips the transaction when the state is unchanged, so a resume that finds nothing new
        // leaves the children as they are.
        if (isLoggedIn != this.isLoggedIn) {
            this.isLoggedIn = isLoggedIn;
            switchTo(true);
        }
    }
}
