package com.galnovex.emm.hgclient.onlineservice;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.galnovex.emm.controls.actionbar.ActionBar;
import com.galnovex.emm.hgclient.R;

public class ProblemDeActivity extends Activity {

    private ActionBar action_bar;

    @Override
    protected  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yyponlineproblem_de);
        LinearLayout layout = (LinearLayout) findViewById(R.id.body);
        String image = getIntent().getStringExtra("image");

        initActionBar();
    }

    private void initActionBar() {
        action_bar = (ActionBar) findViewById(R.id.action_bar);
        action_bar.setHomeTitle("");
        action_bar.setBackgroundColor(0xffffffff);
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


}
