/*
 * Shows a modal progress dialog whose layout is inflated, and whose loadingmsg_tv text is filled
 * in, only when Dialog runs onCreate before the first show. The constructors just record context,
 * theme, layout and message, so the message is fixed at construction. showProgressDialog dismisses
 * any visible instance and then shows it again, and removeProgressDialog dismisses only if
 * showing.
 */
package com.galnovex.emm.controls.loadingdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galnovex.uap.emm.sdk.R;

public class YYPProgressDialog extends Dialog{
	private Context context;
	private int layoutId;
	private String message;

	public YYPProgressDialog(Context context, String message) {
		super(context, R.style.common_progress_dialog);
		this.context = context;
		this.message = message;
		this.layoutId = R.layout.yyp_progress_dialog;
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * Resolves the string resource immediately; unlike the String constructor it leaves the
	 * Dialog's default cancel settings unchanged.
	 */
	public YYPProgressDialog(Context context, int strId) {
		super(context, R.style.common_progress_dialog);
		this.context = context;
		this.message = context.getString(strId);
		this.layoutId = R.layout.yyp_progress_dialog;
	}

	/**
	 * A custom layout must contain a TextView with id loadingmsg_tv, because onCreate looks the
	 * message view up by that id.
	 */
	public YYPProgressDialog(Context context, int theme, int layoutId, String message) {
		super(context, theme);
		this.context = context;
		this.message = message;
		this.layoutId = layoutId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(this.context);
		View view = inflater.inflate(this.layoutId, null);//得到加载view
		TextView msgTV = (TextView)view.findViewById(R.id.loadingmsg_tv);// 提示文字

		// A null or empty message keeps whatever text the layout itself defines.
		if (!TextUtils.isEmpty(this.message))
		{
			msgTV.setText(message);
		}

		setContentView(view);//设置布局
	 }

	
	/**
	 * show the dialog, dismissing it first if it is already showing
	 * @param message unused
	 */
	public void showProgressDialog(String message){
		if(this.isShowing()){
			this.dismiss();
		}
		this.show();
	}
	
	/**
	 * dismiss current dialog
	 */
	public void removeProgressDialog(){
		if(this.isShowing()){
			this.dismiss();
		}
	}
}
