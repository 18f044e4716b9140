package backpress;

import android.app.Activity;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.albevex.cityquan.fragment.BaseFragment;

import java.util.List;

/**
 * Offers a back press to the fragments an activity is showing before the activity handles it.
 */
public class BackPressHandler {

    private BackPressHandler() {
    }

    /**
     * Asks each added, visible BaseFragment of the activity (onBackPressed(KEYCODE_BACK)). Returns
     * true as soon as one of them consumes the press, false when none does.
     */
    public static boolean handleBackPressed(Activity activity) {
        if (!(activity instanceof FragmentActivity)) {
            return false;
        }
        List<Fragment> fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof BaseFragment && fragment.isAdded() && fragment.isVisible()
                    && ((BaseFragment) fragment).onBackPressed(KeyEvent.KEYCODE_BACK)) {
                return true;
            }
        }
        return false;
    }
}
