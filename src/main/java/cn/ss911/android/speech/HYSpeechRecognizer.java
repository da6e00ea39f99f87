/*
 * Declares static entry points for speech recording and recognition. Every method body is empty,
 * so each call returns at once with no effect.
 */
package cn.ss911.android.speech;

import android.app.Activity;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class HYSpeechRecognizer {
	private static HYSpeechRecognizer ins;
	private static String TAG = "SpeechRecognizer";

	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

	public static void initXF(final Activity activity) {

	}

	public static void showTip(final String str) {

	}

	private String audioPath = "";

	public static void startRecord(String audio) {

	}


	public static void stopRecord() {

	}

	public static void cancelRecord(){

	}
	public static void destroy() {

	}

}
