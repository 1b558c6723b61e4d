/*
 * Base activity that gives subclasses one reusable progress dialog and helpers to hide or show the
 * soft keyboard for an EditText. The dialog is created lazily on the first show and kept for the
 * activity's lifetime.
 */
package com.galnovex.emm.core;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.galnovex.emm.controls.loadingdialog.YYPProgressDialog;

/**
 * 所有Activity的父类
 * 做一些公共处理
 *
 */
public class YYPBaseActivity extends FragmentActivity {

	//需要被关闭的dialog对象
    private YYPProgressDialog progressDialog;
    
    /**
     * 显示进度框
     * @param msg
     */
    public void showProgressDialog(final String msg) {
        // msg reaches the dialog only here, when the dialog is first created.
        if (this.progressDialog == null) {
            // 不存在时，直接创建一个
            this.progressDialog = new YYPProgressDialog(this,msg);
            //设置默认属性
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
        } 
        
        // A dialog already on screen is dismissed and shown again, so repeated calls reuse the one
        // dialog instead of stacking new ones.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        
        progressDialog.show();
    }

    /**
     * 移除进度框
     */
    public void removeProgressDialog() {
        if (this.progressDialog != null && progressDialog.isShowing()) {
        	progressDialog.dismiss();
        }
    }
    
    /**
	 * 隐藏键盘
	 */
	public void closeKeyBoard(Context c, EditText et) {
		try {
			InputMethodManager imm = (InputMethodManager) c
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hiding needs the EditText's window token; any exception is printed and swallowed.
			imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * 显示键盘
	 */
	public void showKeyBoard(Context c, EditText et) {
		try {
			InputMethodManager imm = (InputMethodManager) c
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// SHOW_FORCED keeps the keyboard open until it is hidden explicitly, for example
			// through closeKeyBoard.
			imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
