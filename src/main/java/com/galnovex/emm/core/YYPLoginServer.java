/*
 * Lets the user edit the server host and port for the app. On creation it fills both fields from
 * the values stored through YYUDALoca. The save button writes the entered text to the
 * YYApplication value store and to YYUDALoca under the keys "emm_host" and "emm_port", then closes
 * the screen.
 */
package com.galnovex.emm.core;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galnovex.emm.controls.actionbar.ActionBar;
import com.galnovex.emm.data.YYUDALoca;

/**
 * @ClassName: YYPLoginServer
 * @Description: 配置服务器地址，端口
 *
 */
public class YYPLoginServer extends YYPBaseActivity {
    private EditText tip;
    private EditText tport;
    private Button save_button;
    private ActionBar action_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yyp_login_server);

        // Runs before the field lookups and needs the layout set just above, because it looks up
        // the action bar view by id.
        initActionBar();

        tip = (EditText) findViewById(R.id.txtIp);
        tport = (EditText) findViewById(R.id.txtPort);
        save_button = (Button) findViewById(R.id.save_button);
        save_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saves before finishing, so whoever reads "emm_host" and "emm_port" next sees the
                // new text; the input is stored without any checks.
                setIp();
                finish();
            }
        });

        //IP and port
        tip.setText(YYUDALoca.getAppLoca(this, "emm_host"));
        tport.setText(YYUDALoca.getAppLoca(this, "emm_port"));
    }

    /**
     * The home action's only job is to close the screen without saving.
     */
    private void initActionBar() {
        action_bar = (ActionBar) findViewById(R.id.action_bar);
        action_bar.setTitle("服务器配置");
        action_bar.setBackgroundColor(Color.WHITE);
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

    /**
     * 获取输入的 IP 和 端口 ,存入文件
     */
    private void setIp() {
        // Writes to the in-memory application store, which the upgrade check reads, and to
        // YYUDALoca, which this screen reads on its next creation.
        YYApplication.getInstance().setValue("emm_host", tip.getText().toString());
        YYApplication.getInstance().setValue("emm_port", tport.getText().toString());
        YYUDALoca.setAppLoca(this, "emm_host", tip.getText().toString());
        YYUDALoca.setAppLoca(this, "emm_port", tport.getText().toString());
    }
}
