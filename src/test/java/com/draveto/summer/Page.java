package com.draveto.summer;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draveto.summer.core.FrameView;
import com.draveto.summer.core2.SuperSummerActivity;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * The page in a frame's web view, which runs no JavaScript under Robolectric: its load finishes
 * as the web view reports it, and it talks to the plugins as cordova.js does, through the web
 * chrome client's prompt bridge (gap_init, gap: exec, gap_poll) into PluginManager.exec.
 */
public class Page {
	public final WebView view;
	public final String url;
	private final String secret;
	private final HashMap<String, String> results = new HashMap<String, String>();
	private int callbacks;

	/** the page the frame loaded; its load finishes */
	public Page(FrameView frame) {
		view = (WebView) frame.getWebContainer().getViewGroup();
		url = shadowOf(view).getLastLoadedUrl();
		WebViewClient client = shadowOf(view).getWebViewClient();
		client.onPageStarted(view, url, null);
		client.onPageFinished(view, url);
		secret = prompt("", "gap_init:0");
	}

	public static FrameView root(SuperSummerActivity activity) {
		return activity.getFragmentByWindowID("root").getFrameManager().getFrame("root");
	}

	/** cordova.exec(service, action, args); returns the callback id */
	public String exec(String service, String action, Object... args) {
		String id = service + (++callbacks);
		JSONArray call = new JSONArray(Arrays.asList(Integer.valueOf(secret), service, action, id));
		receive(prompt(new JSONArray(Arrays.asList(args)).toString(), "gap:" + call));
		return id;
	}

	/** the last message to the callback: "S" ok or "F" failed, keepCallback 0/1, the status, a space, the payload */
	public String result(String callbackId) {
		receive(prompt("0", "gap_poll:" + secret));
		return results.get(callbackId);
	}

	/** the last javascript: url the native side ran in the page */
	public String lastScript() {
		return shadowOf(view).getLastLoadedUrl();
	}

	private void receive(String packed) {
		while (packed != null && packed.indexOf(' ') > 0) {
			int sp = packed.indexOf(' ');
			int end = sp + 1 + Integer.parseInt(packed.substring(0, sp));
			String[] msg = packed.substring(sp + 1, end).split(" ", 3);
			results.put(msg[1], msg[0] + " " + msg[2]);
			packed = packed.substring(end);
		}
	}

	private String prompt(String message, String defaultValue) {
		JsPromptResult result = new JsPromptResult(r -> { });
		shadowOf(view).getWebChromeClient().onJsPrompt(view, url, message, defaultValue, result);
		return result.getStringResult();
	}
}
