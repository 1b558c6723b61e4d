/*
 * Hosts a full-screen UMTwoDCode inside a LinearLayout and configures it from intent extras passed
 * through setProperty. It forwards onResume and onPause so the scanner opens and closes the camera
 * along with the activity.
 */
package com.galnovex.uap.um.control;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.core.UMActivity;

public class UMTwoDCodeActivity extends UMActivity {
    private LinearLayout ll = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new UMAttributeSet();
        ll = new LinearLayout(this);
        ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(ll);
        scannerView = new UMTwoDCode(this);
        scannerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Bundle b = new Bundle();
        // The launching Intent must carry extras, or getString fails on a null Bundle; a missing
        // key yields null.
        b = getIntent().getExtras();
        String framewidth = b.getString("framewidth");
        String frameheight = b.getString("frameheight");
        String frametext = b.getString("frametext");
        String frameVisible = b.getString("framevisible");
        String frameleft = b.getString("frameleft");
        String frametop = b.getString("frametop");
        String frameclose = b.getString("frameclose");
        String hastoast = b.getString("hastoast");
        String formatcode = b.getString("formatcode");
        // Each extra needs a valid value. For example, frameleft and frametop are parsed as
        // integers, and framevisible, frameclose and hastoast are compared as strings, so null
        // throws.
        scannerView.setProperty("framewidth", framewidth);
        scannerView.setProperty("frameheight", frameheight);
        scannerView.setProperty("frametext", frametext);
        scannerView.setProperty("framevisible", frameVisible);
        scannerView.setProperty("frameleft", frameleft);
        scannerView.setProperty("frametop", frametop);
        scannerView.setProperty("frameclose", frameclose);
        scannerView.setProperty("hastoast", hastoast);
        scannerView.setProperty("formatcode", formatcode);
        ll.addView(scannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called after super so the scanner can retry opening the camera once the activity has
        // resumed.
        scannerView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops decoding and releases the camera whenever the activity leaves the foreground.
        scannerView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onInit(Bundle savedInstanceState) {

    }

    @Override
    public String getControllerName() {
        return null;
    }

    @Override
    public String getNameSpace() {
        return null;
    }

    @Override
    public String getContextName() {
        return null;
    }

    private UMTwoDCode scannerView;
    private TextView txtResult;


    /**
     * Lets callers reach the scanner, for example to call setOnDecodeListener.
     */
    public UMTwoDCode getTwoDCode(){
        return this.scannerView;
    }
}
