/*
 * An activity whose only work after the platform onCreate is passing itself to JCC.init.
 */
package cn.albevex.framework;

import android.app.Activity;
import android.os.Bundle;

import cn.albevex.framework.jnibridge.JCC;

public class TestActivity extends Activity {

    private static final String TAG = "TestActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JCC.init(this);
    }
}
