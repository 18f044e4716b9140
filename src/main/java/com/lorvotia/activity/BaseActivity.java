package com.lorvotia.activity;

import android.app.Activity;

/** The old screens' base: a plain activity, run as a page of MainActivity (see ActivityStackManager). */
public class BaseActivity extends Activity {
}
