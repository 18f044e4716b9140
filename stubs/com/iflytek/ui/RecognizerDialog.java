/*
 * Stand-in for the iFlytek speech SDK's recognition dialog (com.iflytek.ui; no registry reachable here
 * serves that SDK), with only the members the app calls. A speech recogniser is not rebuilt: the dialog
 * opens, says that no speech recognition service is here, and reports that to the listener the screen
 * gave it, as onEnd with a SpeechError and no result. The engine and sample rate it is set to are kept.
 */
package com.iflytek.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;

public class RecognizerDialog extends Dialog {

    /** What the dialog shows and the SpeechError says. */
    public static final String NO_SERVICE = "没有可用的语音识别服务";

    private final String params;
    private RecognizerDialogListener listener;
    private String engine;
    private SpeechConfig.RATE rate;

    /** params: the SDK's settings string ("appid=..."). */
    public RecognizerDialog(Context context, String params) {
        super(context);
        this.params = params;
        setTitle("语音输入");
        TextView text = new TextView(context);
        text.setText(NO_SERVICE);
        text.setPadding(40, 40, 40, 40);
        setContentView(text);
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    public void setEngine(String engine, String params, String grammar) {
        this.engine = engine;
    }

    public void setSampleRate(SpeechConfig.RATE rate) {
        this.rate = rate;
    }

    @Override
    public void show() {
        super.show();
        if (listener != null) listener.onEnd(new SpeechError(NO_SERVICE));
    }
}
