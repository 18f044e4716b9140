package cn.albevex.cityquan.activity;

import android.os.Bundle;

import cn.albevex.cityquan.fragment.YeahFagment_;

/**
 * Stand-alone screen for the "yeah" short posts: hosts the bound YeahFragment (YeahFagment_), which opens on
 * YeahFragment.initialTab and shows its own back button here.
 */
public class YeahHomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new YeahFagment_())
                    .commit();
        }
    }
}
