/*
 * Shows the about page with a banner image and the app's version label, and the home action closes
 * the page. init sizes the image to the full width and a third of the screen width in height, and
 * it reads the version name from PackageManager.
 */
package com.galnovex.emm.hgclient.setting;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.emm.controls.actionbar.ActionBar;
import com.galnovex.emm.hgclient.R;
import com.galnovex.emm.util.DensityUtil;

public class AboutUsActivity extends Activity {

    ActionBar actionBar;
	
	private ImageView img;
	private TextView version_name ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_aboutus);
		init();
	}
	private void init()
	{
		initActionBar();
		version_name = (TextView)findViewById(R.id.version_name) ;
		img = (ImageView)findViewById(R.id.img);
		// -1 is MATCH_PARENT for the width. The height is a third of the screen width, so a screen
		// width of 1080 gives a height of 360.
		img.setLayoutParams(new LinearLayout.LayoutParams(-1,DensityUtil.getScreenWidth(this)/3));
		version_name.setText(getVersion());
	}
	private void initActionBar()
	{
		actionBar = (ActionBar)findViewById(R.id.action_bar);
		actionBar.setTitle("关于门户");
		actionBar.setHomeTitle("");
		actionBar.setBackgroundColor(Color.WHITE);
		actionBar.setHomeAction(new ActionBar.Action() {
			@Override
			public int getDrawable() {
				return 0;
			}

			@Override
			public void performAction(View view) {
				finish();
			}
		});
		
	}
	/**
	 * The label is a fixed prefix plus versionName from this package's own PackageInfo. If the
	 * lookup throws, the fixed "1.1" label is returned.
	 */
	public String getVersion() {
	   try {
	    PackageManager manager = this.getPackageManager();
	    PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
	    String version = info.versionName;
	    return "版本号"+version;
	   } catch (Exception e) {
	    e.printStackTrace();
	   }
		return "版本号1.1";
	}
}
