/*
 * Shows one document full screen without a title bar: the "url" and "title" extras are read in
 * onCreate, a YYWebView is added into the content layout, and the page is loaded on each onStart.
 * The action bar's home action closes the activity.
 */
package com.galnovex.emm.fragments.document;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.galnovex.emm.controls.actionbar.ActionBar;
import com.galnovex.emm.controls.actionbar.ActionBar.Action;
import com.galnovex.emm.core.R;
import com.galnovex.emm.fragments.webview.YYWebView;

public class DocumentDetailActivity extends Activity{

    private String webUrl ;
    private String title;
    private ActionBar action_bar;
    private LinearLayout contentLayout;
    private YYWebView web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏标题栏和全屏
        Window win = getWindow();
        // 禁止截屏
        win.addFlags(8192);
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features must be requested before setContentView; calling this afterwards throws
        // at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.document_detail);
        // The extras are read before initActionBar, because it puts the title into the bar.
        webUrl =  getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        initActionBar();
        // The web view has to exist before onStart, which loads the URL into it.
        initContent();
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Loading in onStart reloads the page each time the activity becomes visible again; a null
        // or empty URL leaves the view blank.
        if (!TextUtils.isEmpty(webUrl)) {
            web.loadUrl(webUrl);
        }
    }
    private void initContent() {
        contentLayout = (LinearLayout) findViewById(R.id.content);
        web = new YYWebView(this);
        contentLayout.addView(
                web,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
    private void initActionBar() {
        action_bar = (ActionBar) findViewById(R.id.action_bar);
        action_bar.setHomeTitle("");
        action_bar.setTitle(title);
        action_bar.setBackgroundColor(Color.WHITE);
        action_bar.setHomeAction(new Action() {
            @Override
            public int getDrawable() {
                return R.drawable.yyplist_item_bg;
            }

            @Override
            public void performAction(View view) {
                DocumentDetailActivity.this.finish();
            }
        });
         
    }
}
