package com.galnovex.uap.emm.service;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.galnovex.uap.emm.http.HttpCallback;
import com.galnovex.uap.emm.util.EmmUtil;
import com.galnovex.uap.emm.util.UMDevice;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class IUAPYLocation extends Service implements LocationListener {
	private Context context;
	private static final String TAG = "LocationSvc";
	private LocationManager locationManager;
	private String url;
	
	// 当前的维度坐标
	private Double lat=0.000000;
	// 当前的经度坐标
	private Double lng=0.000000;
	private SharedPreferences sp;
	private boolean isRemove=false;
	
	private static final int SINGLE=0;
	private long minTime;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		context = this;
		sp = getSharedPreferences("UAPHomeConfigure",
				Context.MODE_PRIVATE);

		
	}

	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public void onStart(Intent intent, int startId) {

		if(intent !=null){
			url=intent.getStringExtra("url");
			if(!TextUtils.isEmpty(url)){
				locate(intent.getIntExtra("flag", SINGLE));
				
				if (getPackageManager().checkPermission(
						android.Manifest.permission.ACCESS_FINE_LOCATION,
						getPackageName()) != PackageManager.PERMISSION_GRANTED
						&& checkSelfPermission(
								android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(this, "定位权限没开启", Toast.LENGTH_SHORT).show();
					return;
				}
				if(locationManager.getProvider(LocationManager.NETWORK_PROVIDER)!=null){
					locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime,
							0, this);
				}else if(locationManager.getProvider(LocationManager.GPS_PROVIDER)!=null){
					//gps定位
					locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime,
							0, this);
				}else{
					Toast.makeText(this, "无法定位", Toast.LENGTH_SHORT).show();
				}
				
		}
		
		}
		
	}

	
	
	/**
	 * 定位时间的获取
	 */
	public void locate(int flag){
		if(flag==SINGLE){
			minTime=-1;
		}else{
			try {
				minTime=Long.parseLong(sp.getString(EmmUtil.GPSTIME, "15"))*1000;
			} catch (NumberFormatException e) {
				minTime=Long.parseLong("15")*1000;
			}
		}		
	}

	@Override
	public boolean stopService(Intent name) {
		return super.stopService(name);
	}
	@Override
	public void onLocationChanged(Location location) {
		 Log.d(TAG, "Get the current position \n" + location);  
	        if (location != null) {  
	            lat = location.getLatitude();  
	            lng = location.getLongitude();  
	            if(!isZero(lat) ||(!isZero(lng))){
	            	 Log.i(TAG, "lat:" + lat + "=========lng:" + lng);
		             new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						EmmUtil.getRequest(url,"none",getDataurString(lng,lat), new HttpCallback() {
						@Override
						public void execute(String response) {
							Log.i(TAG, "定位返回信息:" + response);
							if("LatestPosition".equals(EmmUtil.COMMAND)){
								Intent intent = new Intent("android.intent.action.LocationService");
								intent.setPackage(context.getPackageName());
								context.stopService(intent);
							}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
	            }
	           
	        } 
	     if(minTime==-1){
	    	 clossGps();
	     }
	}
	
	private boolean isZero(double num){
		boolean truth=false;
		if(num>-0.0001&&num<0.0001){
			truth=true;
		}
		return truth;
	}
	
	@TargetApi(Build.VERSION_CODES.M)
	public void clossGps(){
		if(minTime<=0){
			if (locationManager != null
					&& getPackageManager().checkPermission(
							android.Manifest.permission.ACCESS_FINE_LOCATION,
							getPackageName()) != PackageManager.PERMISSION_GRANTED
					&& checkSelfPermission(
							android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(this, "定位权限没开启", Toast.LENGTH_SHORT).show();
				return;
			}
			locationManager.removeUpdates(this);
			this.stopSelf();
			
		}
	}
	@Override
	public void onDestroy() {
		clossGps();
		super.onDestroy();
	}
	@Override
	public void onProviderDisabled(String provider) { 
      
	} 

	@Override  
    public void onProviderEnabled(String provider) {  
        //Provider被enable时触发此函数，比如GPS被打开  
     } 
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {  
        // Provider的转态在可用、暂时不可用和无服务三个状态直接切换时触发此函数 
		if (status == LocationProvider.OUT_OF_SERVICE) {
			Log.v(TAG,"GPS miss , change network");
		}
	}

	private LocationListener networklistener= new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};
	private String getDataurString(double lng,double lat) {
		// 获取当前时间
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String time = formatter.format(curDate);

		JSONObject devinfo=null;
		try {
			devinfo = UMDevice.getDeviceInfo(context);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		JSONObject params = new JSONObject();
		try {
			params.put("time", time);
			params.put("lng", lng);
			params.put("lat", lat);
			params.put("os", "android");
			params.put("command", EmmUtil.COMMAND);
			params.put("trackflag", sp.getString("trackflag", "0"));
			params.put("deviceid", devinfo.getString("deviceid"));
		} catch (Exception e) {
			Log.e(TAG, "" + e.getMessage());
		}
		Log.v(TAG, "json  :"+ params.toString());
		return params.toString();
	}

	
}
