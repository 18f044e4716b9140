/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.ui; no registry reachable here serves it): what a
 * RecognizerDialog reports, the results it recognised and the end of a session (with its error, or null).
 */
package com.iflytek.ui;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;

import java.util.ArrayList;

public interface RecognizerDialogListener {

    void onResults(ArrayList<RecognizerResult> results, boolean isLast);

    void onEnd(SpeechError error);
}
