/*
 * Collects feedback text and an optional contact, then posts them with the stored user code on a
 * background thread through the "com.draveto.emm.setting"/"feedback" accessor. isLoding blocks a
 * second submit while one is pending. It is cleared on the empty-input path and in both callbacks.
 * A response code of "0" shows the server message, and any other code shows a thank-you dialog
 * whose button closes the activity.
 */
package com.galnovex.emm.hgclient.setting;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.galnovex.emm.controls.actionbar.ActionBar;
import com.galnovex.emm.core.YYPBaseActivity;
import com.galnovex.emm.data.YYUDACallback;
import com.galnovex.emm.data.YYUniversalDataAccessor;
import com.galnovex.emm.data.YYUniversalHttpDataAccessor;
import com.galnovex.emm.hg.HGApplication;
import com.galnovex.emm.hgclient.R;
import com.galnovex.emm.util.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends YYPBaseActivity {

	private ActionBar action_bar;
	private EditText feedbackCon;
	private Button feedbackBtn;
	private EditText feedbackCus;
	/**
	 * The click handler sets isLoding to true before calling commitContent, so repeated taps
	 * during a request are ignored.
	 */
	boolean isLoding = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feedback);
		init();
	}

	/*
	 * 初始化View
	 */
	private void init() {
		initActionBar();
		initViews();
	}

	private void initViews() {
		// 意见反馈按钮
		feedbackBtn = (Button) findViewById(R.id.feedback_btn);
		// 意见反馈内容EditText
		feedbackCon = (EditText) findViewById(R.id.feedback_content);
		// 联系人EditText
		feedbackCus = (EditText) findViewById(R.id.feedback_customer);
		feedbackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isLoding) {
					isLoding = true;
					commitContent();
				}
			}
		});
	}

	/**
	 * 页面标题栏
	 */
	private void initActionBar() {
		action_bar = (ActionBar) findViewById(R.id.action_bar);
		action_bar.setTitle(R.string.feedback_title);
		action_bar.setBackgroundColor(Color.WHITE);
		action_bar.setHomeTitle("");
		action_bar.setHomeAction(new ActionBar.Action() {
			@Override
			public int getDrawable() {
				return R.drawable.yyplist_item_bg;
			}
			@Override
			public void performAction(View view) {
				finish();
			}
		});
	}

	/*
	 * 反馈请求方法
	 */
	private void commitContent() {
		final String content = feedbackCon.getText().toString();
		final String customer = feedbackCus.getText().toString();
		// Only the content is required, and the contact field may be empty. An empty content stops
		// before any network work.
		if (TextUtils.isEmpty(content)) {
			ToastUtils.showDialog(this, R.drawable.appicon, "问题反馈", "输入内容不完整", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					isLoding = false;
				}
			});
			isLoding = false;
		} else {
			// The user code is read from the "User" configuration entry, with an empty default,
			// before the worker thread starts.
			final String usercode = HGApplication.readConfigure(this, "User", "");
			YYUniversalDataAccessor.setDemo(false);
			showProgressDialog("");
			new Thread(new Runnable() {
				@Override
				public void run() {
					YYUniversalHttpDataAccessor uda = (YYUniversalHttpDataAccessor) YYUniversalDataAccessor
							.getInstance(FeedbackActivity.this, "com.draveto.emm.setting", "feedback");
					HashMap<String, String> params = new HashMap<String, String>();
					JSONObject json = new JSONObject();
					try {
						// The three fields are serialized into the "data" parameter next to tp
						// "none".
						json.put("detail", content);
						json.put("usercode", usercode);
						json.put("contacts", customer);
					} catch (JSONException e) {
					}
					params.put("tp", "none");
					params.put("data", json.toString());

					uda.post(params, new YYUDACallback() {

						@Override
						public void onResult(JSONObject data) {
							isLoding = false;
							removeProgressDialog();
							// With no response or no "data" object, nothing is shown, but the
							// dialog is removed and isLoding is already cleared.
							if (data != null && data.optJSONObject("data") != null) {
								String code = data.optJSONObject("data").optString("code");
								String msg = data.optJSONObject("data").optString("msg");
								// "0" leaves the user on the page with the server's msg. Every
								// other value, including a missing code that reads as an empty
								// string, shows the thank-you dialog.
								if (code.equals("0")) {
									ToastUtils.showShort(FeedbackActivity.this, msg);
								} else {
									ToastUtils.showDialog(FeedbackActivity.this, R.drawable.appicon, "问题反馈",
											"非常感谢您的反馈，我们会尽快处理！", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													finish();
												}
											});
								}
							}
						}

						@Override
						public void onError(String message) {
							isLoding = false;
							ToastUtils.showLong(FeedbackActivity.this, message);
							removeProgressDialog();
						}
					});
				}
			}).start();
		}
	}
}
