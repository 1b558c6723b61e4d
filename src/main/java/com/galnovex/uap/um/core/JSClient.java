/*
 * Routes a WebView's JavaScript dialogs and console output to the hosting UMActivity. Confirm and
 * alert calls appear through the activity's showMessage, and the dialog's button listeners resolve
 * their JsResult. Console lines are reformatted and sent to ULog's JavaScript log.
 */
package com.galnovex.uap.um.core;

import android.content.DialogInterface;
import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.galnovex.uap.um.common.StringFormat;
import com.galnovex.uap.um.log.ULog;

import java.lang.ref.SoftReference;

public class JSClient  extends WebChromeClient {
	/**
	 * Held softly so this client does not keep the activity alive; once it has been cleared, the
	 * dialog handlers fall back to WebChromeClient's default behaviour.
	 */
	public SoftReference<UMActivity> ctx = null;

	public JSClient(UMActivity context) {
		ctx = new SoftReference<UMActivity>(context);
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message,
			final JsResult result) {
		if (ctx.get() == null)
			return super.onJsConfirm(view, url, message, result);

		// The first listener confirms and the second cancels, so the page's confirm() gets true or
		// false depending on which button is pressed.
		this.ctx
				.get()
				.showMessage("提示", message,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										result.confirm();
									}
								},
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										result.cancel();
									}
								});

		// Returning true tells the WebView the dialog is handled here, so the page waits until a
		// listener resolves result.
		return true;
	}

	public boolean onJsAlert(WebView view, String url, String message,
			final JsResult result) {
		// A null message skips the dialog and still returns true.
		if (message != null) {
			if (ctx.get() == null)
				return super.onJsAlert(view, url, message, result);

			Log.d("UMCtx.getValue", message);
			this.ctx.get().showMessage("提示", message,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							result.confirm();
						}
					});
		}
		return true;
	}

	public void onConsoleMessage(String message, int lineNumber, String sourceID) {
		String msg = StringFormat.format("L{0}[{1}][{2}] : {3}", lineNumber, System.currentTimeMillis(), sourceID, message); ;
		ULog.logJS_D(msg);
	}
}
