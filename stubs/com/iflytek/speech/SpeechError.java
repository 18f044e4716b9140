/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.speech; no registry reachable here serves it): why a
 * recognition session ended without a result (the message says).
 */
package com.iflytek.speech;

public class SpeechError extends Exception {

    public SpeechError(String description) {
        super(description);
    }
}
