/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.speech; no registry reachable here serves it): one
 * piece of recognised text.
 */
package com.iflytek.speech;

public class RecognizerResult {

    public String text;
}
