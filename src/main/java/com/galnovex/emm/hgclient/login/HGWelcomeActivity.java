/*
 * Shows a full-screen splash image and opens HGPLogin after a two-second delay. A worker thread
 * started in onCreate checks device-admin status when EmmUtil.isOpenEMM is set; otherwise it runs
 * HGApplication.getInfo on the UI thread and starts login directly. The same thread also makes
 * sure a Download folder exists under external storage. When admin is not active, the system
 * activation screen opens, and onActivityResult starts login for any result code, so declining
 * does not stop the flow.
 */
package com.galnovex.emm.hgclient.login;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.galnovex.emm.core.YYPBaseActivity;
import com.galnovex.emm.hg.HGApplication;
import com.galnovex.emm.hgclient.R;
import com.galnovex.uap.emm.util.EmmUtil;
import com.galnovex.uap.emm.util.deviceAdminReceiver;

import java.io.File;

@SuppressWarnings("deprecation")
public class HGWelcomeActivity extends YYPBaseActivity {

    /**
     * Request code matched in onActivityResult; only its identity matters.
     */
    private static final int RESULT_ENABLE = 9876;

    private DevicePolicyManager mDPM;

    private ComponentName mDeviceAdminSample;

    private ImageView welcome_icon;

    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startTime = System.currentTimeMillis();
        // These timing logs bracket the splash setup; the second prints elapsed milliseconds, for
        // example 40 if the image was attached 40 ms after onCreate began.
        Log.d("time", "welcome-: " + startTime);
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
                LayoutParams.FLAG_FULLSCREEN); // 隐藏Android屏幕最上面的手机信息、电池信息等的程序。

        RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.setBackgroundColor(Color.BLUE);

        setContentView(relativeLayout);

        welcome_icon = new ImageView(this);
        welcome_icon.setScaleType(ScaleType.FIT_CENTER);
        relativeLayout.addView(welcome_icon, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        welcome_icon.setBackgroundResource(R.mipmap.splash_img);

        Log.d("time", "welcome1-: " + (System.currentTimeMillis() - startTime));

        new Thread(new Runnable() {

            @Override
            public void run() {
                // checkDPM runs on this worker thread. The other branch posts getInfo and
                // startLogin to the UI thread, because startLogin creates a Handler, which needs a
                // looper.
                if (EmmUtil.isOpenEMM)
                    checkDPM();
                else
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            ((HGApplication) getApplication()).getInfo();
                            startLogin();
                        }
                    });

                // Runs after either branch above has begun; mkdirs also creates any missing parent
                // folders.
                File dateDir = Environment.getExternalStorageDirectory();
                String path = dateDir.getAbsolutePath() + "/Download/";
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
            }
        }).start();
    }


    private void checkDPM() {
        mDPM = (DevicePolicyManager) getSystemService(
                Context.DEVICE_POLICY_SERVICE);
        mDeviceAdminSample = new ComponentName(HGWelcomeActivity.this, deviceAdminReceiver.class);
        // Admin status is checked against deviceAdminReceiver; when it is active, login starts
        // without a prompt.
        boolean isAdmin = mDPM.isAdminActive(mDeviceAdminSample);
        if (!isAdmin) {
            getAdmin();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startLogin();
                }
            });

        }
    }

    public void getAdmin() {
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
                mDeviceAdminSample);
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                "欢迎使用HG EMM 客户端");
        startActivityForResult(intent, RESULT_ENABLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so login starts whether or not the user granted admin.
        if (requestCode == RESULT_ENABLE) {
            startLogin();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void startLogin() {
        // The Handler binds to the calling thread's looper, and every caller here is on the UI
        // thread; after 2000 ms, HGPLogin opens and this splash finishes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(HGWelcomeActivity.this, HGPLogin.class);
                startActivity(intent);
                finish();
            }
        }, 2000);
    }

}
