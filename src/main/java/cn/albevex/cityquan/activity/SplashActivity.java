/*
 * Routes each launch to visitor mode, to a privacy consent dialog, or to normal start-up, and runs
 * the consent and start-up paths behind an environment check. Normal start-up in initApp fires
 * reporting, an update check and two server requests, starts a 2-second timer and runs a
 * background preload. When the preload finishes, the activity either opens the guide screen or
 * marks the guide done. Home opens only once both delayDone and guideDone are set, whichever comes
 * second. Server replies update preference keys, such as the privacy policy version, that
 * decideFlow reads on the next launch.
 */
package cn.albevex.cityquan.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.prefs.AppPrefs;
import app.prefs.PrivatePrefs;
import app.request.RequestManager;
import app.request.RequestParamUtils;

import app.time.AppStateStore;
import app.time.AppUpdateStore;

import cn.albevex.cityquan.app.MyApplication;
import cn.albevex.cityquan.bean.AgreementBean;
import cn.albevex.cityquan.bean.SynchronizeInitBean;
import cn.albevex.cityquan.common.PermissionDeclareDialog;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;
import cn.albevex.cityquan.http.Result;
import cn.albevex.cityquan.http.passport.PassportManager;
import cn.albevex.cityquan.mqtt.service.PushService;
import cn.albevex.cityquan.tasks.AppUpdateTask;
import cn.albevex.cityquan.util.AppInfoUtils;
import cn.albevex.cityquan.util.OaidHelper;
import cn.albevex.cityquan.util.PrivacyPolicyUtils;
import cn.albevex.cityquan.util.ScreenUtil;
import cn.albevex.cityquan.util.SdkInitializer;
import cn.albevex.cityquan.util.StatisticsReporter;
import cn.albevex.cityquan.util.UrlConstants;
import cn.albevex.cityquan.util.UsernameModifyHelper;

import com.lorvotia.activity.R;

import privacy.AndroidIdStore;

import startup.LaunchPreloader;

import dialog.DialogManager;

import java.util.HashMap;

public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ((ImageView) findViewById(R.id.iv_launch)).setImageResource(R.mipmap.bg_launch);
        this.contentLayout = (FrameLayout) findViewById(R.id.fl_content);
        // prefs must be set before decideFlow, which reads it.
        this.prefs = PrivatePrefs.getInstance(this);

        decideFlow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.resumeGuide) {
            showGuideOrHome();
        }
    }

    /**
     * A stored visitor flag skips both consent and the environment check. Missing consent, or a
     * re-prompt flag raised by fetchAgreement after a policy version change, shows the dialog.
     * Otherwise start-up continues after the environment check.
     */
    private void decideFlow() {
        if (AppPrefs.getInstance().getBoolean("is_visitor", false)) {
            VisitorActvity.Companion.start(this);
            finish();
        } else if (!AndroidIdStore.isPrivacyAgreed() || this.prefs.getBoolean("privacy_policy_need_show")) {
            new PermissionDeclareDialog(this, new PermissionDeclareDialog.PermissionDeclareListener() {
                @Override
                public void onAgree(PermissionDeclareDialog dialog, View view) {
                    SplashActivity.this.checkEnvironment(new Callback2() {
                        public void onDone() {
                            // Consent is stored only once the environment check calls back, so
                            // leaving at the warning means the dialog shows again next launch.
                            AndroidIdStore.setPrivacyAgreed(true);
                            SplashActivity.this.onPrivacyAccepted();
                            SplashActivity.this.prefs.putBoolean("privacy_policy_need_show", false);
                        }
                    });
                }

                @Override
                public void onDisagree(PermissionDeclareDialog dialog, View view) {
                    dialog.dismiss();
                    SplashActivity.this.checkEnvironment(new Callback2() {
                        public void onDone() {
                            SplashActivity.this.enterVisitor();
                        }
                    });
                }
            }).show();
        } else {
            checkEnvironment(new Callback2() {
                public void onDone() {
                    SplashActivity.this.continueInit();
                }
            });
        }
    }

    private void onPrivacyAccepted() {
        initApp(false);
        PrivacyPolicyUtils.reportVersion(this, this.prefs.getString("privacy_policy_version"), getVolleyTag());
    }

    /**
     * Runs the callback at once in a normal environment; otherwise it shows a warning and runs the
     * callback only on confirm. If showing the dialog throws, the callback runs immediately so
     * launch does not stall.
     */
    private void checkEnvironment(Callback2 callback) {
        if (ScreenUtil.isDangerousEnvironment()) {
            String string = getString(R.string.danger_env_tip);
            DialogManager dialog = DialogManager.Companion.newInstance(string);
            dialog.setOnConfirmListener(view -> callback.onDone());
            try {
                dialog.show(getSupportFragmentManager(), null, false);
            } catch (Exception e) {
                callback.onDone();
            }
        } else {
            callback.onDone();
        }
    }

    private void continueInit() {
        init();
    }

    /**
     * first_show_permission is set inside initApp, so only launches after a completed start-up
     * take this branch. Without it, onPrivacyAccepted also reports the stored policy version.
     */
    private void init() {
        if (AppPrefs.getInstance().getBoolean("first_show_permission", false)) {
            // initApp gets true only when the package name equals this literal; the value is
            // passed on to LaunchTask.
            if ("com.lorvotia.activity".equals(getPackageName())) {
                initApp(true);
            } else {
                initApp(false);
            }
        } else {
            onPrivacyAccepted();
        }
    }

    private FrameLayout contentLayout;
    private boolean delayDone = false;
    private boolean guideDone = false;
    private boolean started = false;
    private PrivatePrefs prefs;
    private boolean resumeGuide;
    private AppStateStore versionHelper;

    /**
     * Preloads off the main thread. onPostExecute runs back on the main thread, so the guide or
     * home decision waits for the preload to finish.
     */
    private class LaunchTask extends AsyncTask<Void, Void, Void> {

        private boolean firstRun;

        LaunchTask(boolean firstRun) {
            this.firstRun = firstRun;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            showGuideOrHome();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            LaunchPreloader.getInstance(SplashActivity.this).preload();
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the guide started in showGuideOrHome. Result -1 is Activity.RESULT_OK;
        // any other result closes the splash screen.
        if (requestCode != 1) {
            return;
        }
        if (resultCode == -1) {
            onGuideDone();
        } else {
            finish();
        }
    }

    /**
     * Of the calls below, only delayNavigate and LaunchTask feed goHomeIfReady; the others do not
     * gate navigation.
     */
    private void initApp(boolean firstRun) {
        AppPrefs.getInstance().putBoolean("first_show_permission", true);
        StatisticsReporter.reportAction(this, StatisticsReporter.openClientAction);
        AppUpdateTask.checkUpdate(this);
        syncInitData();
        delayNavigate();
        UsernameModifyHelper.refreshUsernameEditCount();
        onBeforeInit();
        PassportManager.checkLoginStatus(this);
        PushService.reset(this);
        SdkInitializer.initAnalytics(getApplication());
        new LaunchTask(firstRun).execute(new Void[0]);
        OaidHelper.Companion.fetchOaid(this);
        fetchAgreement();
    }

    public void onBeforeInit() {
    }

    private void showGuideOrHome() {
        this.versionHelper = AppUpdateStore.getInstance(this);
        // Examples: stored 0 opens the guide with new_user true. Stored 5 with current 6 and at
        // least one guide image opens it with new_user false. Stored 6 with current 6 goes
        // straight to onGuideDone.
        int oldVersionCode = this.versionHelper.getVersionCode();
        int currentVersionCode = AppInfoUtils.getVersionCode(this);
        // The guide opens on a first install, or after an upgrade when there are guide pages.
        int openPage = (oldVersionCode <= 0 || (currentVersionCode > oldVersionCode && GuideActivity.guideImageResIds.length > 0)) ? 1 : 0;
        boolean firstInstall = oldVersionCode <= 0;
        if (openPage != 0) {
            // Saving the version before the guide starts means one version shows it only once,
            // even if the guide is cancelled.
            this.versionHelper.setVersionCode(currentVersionCode);
            Intent intent = new Intent(this, GuideActivity_.class);
            intent.putExtra("new_user", firstInstall);
            startActivityForResult(intent, 1);
            return;
        }
        onGuideDone();
    }

    private void onGuideDone() {
        this.guideDone = true;
        goHomeIfReady();
    }

    private void goHomeIfReady() {
        // Either caller may arrive first. For example, if the preload finishes at 0.5 s with no
        // guide, guideDone waits until the timer sets delayDone at 2 s, and home opens then.
        if (this.delayDone && this.guideDone) {
            HomeActivity.invoke(this);
            finish();
        }
    }

    private void delayNavigate() {
        // new Handler() uses the calling thread's looper, so the runnable runs on that thread
        // after 2000 ms.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                SplashActivity.this.delayDone = true;
                SplashActivity.this.goHomeIfReady();
            }
        }, 2000);
    }

    private void syncInitData() {
        HashMap hashMap = new HashMap();
        String initIndexUrl = UrlConstants.getInitIndexUrl();
        String buildUrlWithToken = RequestParamUtils.buildUrlWithToken(initIndexUrl, hashMap);
        // Both error handlers are empty, so a failed sync is silent and does not hold up
        // navigation.
        JsonRequest jsonRequest = new JsonRequest(this, buildUrlWithToken, hashMap, SynchronizeInitBean.class, new HttpCallback<SynchronizeInitBean>(this) {
            @Override
            protected void showErrorMsg(String url, Result.ErrorMsg errorMsg) {
            }

            @Override
            protected void showError(int type, String errorInfo) {
            }

            @Override
            protected void handleCreditInfo(String url, SynchronizeInitBean bean) {
                super.handleCreditInfo(url, bean);
                if (bean != null) {
                    // These static flags only move one way here: hide_qq "1" clears
                    // MyApplication.enabled, and app_home_grey 1 sets MyApplication.debuggable.
                    // Other values leave both flags as they are.
                    if ("1".equals(bean.getHide_qq())) {
                        MyApplication.enabled = false;
                    }
                    if (bean.getApp_home_grey() == 1) {
                        MyApplication.debuggable = true;
                    }
                    PrivatePrefs.getInstance(SplashActivity.this).putInt("open_qinniu_upload", "1".equals(bean.getQinniu_open_upload()) ? 1 : 0);
                    // Long.parseLong throws NumberFormatException on a missing or non-numeric
                    // api_time, which stops this handler before the remaining steps.
                    long apiTime = Long.parseLong(bean.getApi_time());
                    long currentTime = System.currentTimeMillis() / 1000;
                    // Offset of the local clock from the server time, in seconds.
                    AppStateStore appStateStore = AppUpdateStore.getInstance(SplashActivity.this);
                    // Example: local 1000 s against server 990 s stores 10; a local clock behind
                    // the server gives a negative value.
                    appStateStore.setTimeErrand((int) (currentTime - apiTime));
                    if (bean.getOpen_iresearch() == 1) {
                        SplashActivity.this.onIresearchEnabled();
                    }
                }
            }
        });
        RequestManager.getInstance(this).addToRequestQueue(jsonRequest, String.valueOf(System.currentTimeMillis()));
    }

    public void onIresearchEnabled() {
    }

    private void enterVisitor() {
        // Persisting the flag sends later launches straight to visitor mode in decideFlow.
        AppPrefs.getInstance().putBoolean("is_visitor", true);
        VisitorActvity.Companion.start(this);
        finish();
    }

    private void fetchAgreement() {
        this.prefs = PrivatePrefs.getInstance(this);
        HashMap hashMap = new HashMap();
        String latestPrivacyPolicyUrl = UrlConstants.getLatestPrivacyPolicyUrl();
        String buildSignedUrl = RequestParamUtils.buildSignedUrl(latestPrivacyPolicyUrl, hashMap);
        JsonRequest jsonRequest = new JsonRequest(this, buildSignedUrl, AgreementBean.class, new HttpCallback<AgreementBean>(this) {
            @Override
            protected void handleCreditInfo(String url, AgreementBean bean) {
                super.handleCreditInfo(url, bean);
                if (bean != null) {
                    if (bean.getPrivacy_version() != null) {
                        String privacyVersion = SplashActivity.this.prefs.getString("privacy_policy_version");
                        // The first version seen is stored without a prompt. A later, different
                        // version is stored and raises privacy_policy_need_show, so decideFlow
                        // shows the consent dialog on the next launch. Pop-up text and title are
                        // saved only when a version is present.
                        if (TextUtils.isEmpty(privacyVersion)) {
                            SplashActivity.this.prefs.putString("privacy_policy_version", bean.getPrivacy_version());
                        } else if (!privacyVersion.equals(bean.getPrivacy_version())) {
                            SplashActivity.this.prefs.putString("privacy_policy_version", bean.getPrivacy_version());
                            SplashActivity.this.prefs.putBoolean("privacy_policy_need_show", true);
                        }
                        if (bean.getPop() != null) {
                            SplashActivity.this.prefs.putString("privacy_policy_content", bean.getPop());
                        }
                        if (bean.getTitle() != null) {
                            SplashActivity.this.prefs.putString("privacy_policy_title", bean.getTitle());
                        }
                    }
                }
            }
        });
        RequestManager.getInstance(this).addToRequestQueue(jsonRequest, String.valueOf(System.currentTimeMillis()));
    }

    interface Callback2 {
        void onDone();
    }

}
