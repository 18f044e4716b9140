/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.speech; no registry reachable here serves it): the
 * recognition settings the app names, the audio sample rate.
 */
package com.iflytek.speech;

public class SpeechConfig {

    public enum RATE {
        rate16k
    }
}
