/*
 * A LinearLayout that shows one child at a time: a UMStativeImage for ordinary images or a UMGif
 * for animated ones. A src value is first parsed as an expression when the host is a UMActivity; a
 * path ending in .gif then takes the GIF route unless imagestyle is set, and any other path goes
 * to BitmapUtil. A GIF found as a local resource is decoded at once; otherwise it is downloaded
 * over HTTP in an AsyncTask and the child is swapped when the download ends. Changing round, zoom
 * or roundstyle reloads the current src so the new shape applies, and unknown properties are kept
 * by ThirdControl.
 */
package com.galnovex.uap.um.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.binder.IBindingAble;
import com.galnovex.uap.um.binder.UMImageBinder;
import com.galnovex.uap.um.control.image.UMGif;
import com.galnovex.uap.um.control.image.UMStativeImage;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.lexer.UMParser;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.BitmapUtil;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressLint("NewApi")
public class UMImage extends LinearLayout implements UMControl, IBindingAble {
	
	/**
	 * Created in the constructor and reused for every static load; it becomes the visible child
	 * only after a static load or a scaletype change.
	 */
	private UMStativeImage staImage = null;
	private UMGif gifImage = null;
	private boolean visible = true;
	Bitmap bp = null;
	float scaleWidth = 0;
	float scaleHeight = 0;
	boolean num = false;
	private String mSrc;
	/**
	 * Static, so it is shared by every UMImage; it is set true after a static image load.
	 */
	public static boolean source = false;
	private String mPath = null;
	private int roundsize = 0;
	private int imgId;
	/**
	 * Set true when a GIF load starts and false after a static load; while true, scaletype and
	 * zoom are ignored and roundstyle is only stored.
	 */
	private boolean isGif = false;
	ThirdControl mControl = new ThirdControl(this);
	private Context mContext;
	/**
	 * Any imagestyle value turns this into "normal", which makes .gif paths load as static images.
	 */
	private String imagestyle ="";
	private String gifUrl = "";

	public UMImage(Context context) {
		super(context);
		mContext = context;
		staImage = new UMStativeImage(context);
	}

	public void init() {
		mControl.init();
	}

	public void setup() {
		mControl.setup();
	}



	/**
	 * Replaces this view's layout params with RelativeLayout params of the given size.
	 */
	public void setUMImageSize(int width, int height) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width, height);
		this.setLayoutParams(params);
	}

	public boolean isUMImageVisible() {
		return visible;
	}

	/**
	 * Hiding uses INVISIBLE, so the view keeps its space in the layout.
	 */
	public void setUMImageVisible(boolean visible) {
		this.visible = visible;
		if (false == visible)
			this.setVisibility(View.INVISIBLE);
		else
			this.setVisibility(View.VISIBLE);
	}

	/**
	 * Replays each non-empty border property stored in ThirdControl through setProperty.
	 */
	private void setBorder() {
		if (!getProperty("border-radius").isEmpty())
			setProperty("border-radius", getProperty("border-radius"));
		if (!getProperty("border-top-width").isEmpty())
			setProperty("border-top-width", getProperty("border-top-width"));
		if (!getProperty("border-bottom-width").isEmpty())
			setProperty("border-bottom-width",
					getProperty("border-bottom-width"));
		if (!getProperty("border-left-width").isEmpty())
			setProperty("border-left-width", getProperty("border-left-width"));
		if (!getProperty("border-right-width").isEmpty())
			setProperty("border-right-width", getProperty("border-right-width"));
		if (!getProperty("border-top-color").isEmpty())
			setProperty("border-top-color", getProperty("border-top-color"));
		if (!getProperty("border-bottom-color").isEmpty())
			setProperty("border-bottom-color",
					getProperty("border-bottom-color"));
		if (!getProperty("border-left-color").isEmpty())
			setProperty("border-left-color", getProperty("border-left-color"));
		if (!getProperty("border-right-color").isEmpty())
			setProperty("border-right-color",
					getProperty("border-right-color"));
	}

	public void setProperty(String name, String value) {
		if (name.equalsIgnoreCase("src")) {
			mSrc = value;
			// Expressions are resolved against the activity only when the context is a UMActivity;
			// otherwise the raw value is loaded.
			if (getContext() instanceof UMActivity) {
				makSrc(new UMParser().parseExpr(value, (UMActivity)getContext()));
			} else {
				makSrc(value);
			}
			 
			
		} else if (name.equalsIgnoreCase("round")
				|| name.equalsIgnoreCase("border-radius")) {
			// Width and height are read back from ThirdControl, so they should be set before the
			// radius for the shape choice to use them.
			int width = UMAttributeHelper.getSize(mControl.getProperty("width"));
			int height = UMAttributeHelper.getSize(mControl
					.getProperty("height"));
			staImage.roundsize = UMAttributeHelper.getSize(value);

			// a radius below half of both sides gives a rounded rectangle, otherwise a circle
			if (staImage.roundsize < width / 2
					&& staImage.roundsize < height / 2) {
				staImage.roundstyle = 1;
			} else
				staImage.roundstyle = 2;
			staImage.setProperty("round", value);
			// Reloading the stored src redraws the image with the new rounding.
			setProperty("src", mSrc);

		} else if (name.equalsIgnoreCase("display")) {

			// Values other than "none" and "block" leave visibility as it is.
			if (value.equals("none")) {
				setVisibility(View.GONE);
			}
			if (value.equals("block")) {
				setVisibility(View.VISIBLE);
			}

		} else if (name.equalsIgnoreCase("visible")) {
			// parseBoolean returns true only for "true" in any case, so every other value hides
			// the view.
			if (Boolean.parseBoolean(value) == false)
				this.setVisibility(View.INVISIBLE);
			else
				this.setVisibility(View.VISIBLE);
		} else if (name.equalsIgnoreCase("scaletype")) {
			// The static view is put back as the only child before the scale type is applied to
			// it.
			if(!isGif){
				this.removeAllViews();
				this.addView(staImage, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));
				staImage.setProperty(name, value);
			}
		} else if (name.equalsIgnoreCase("zoom")) {
			if(!isGif){
				staImage.zoom = Boolean.parseBoolean(value);
				setProperty("src", mSrc);
			}
		} else if (name.equalsIgnoreCase("roundstyle") && !isGif) {
			if (value.equalsIgnoreCase("Circle")) {
				staImage.roundstyle = 2;
				setProperty("src", mSrc);
			}
			if (value.equalsIgnoreCase("RoundRect")) {
				staImage.roundstyle = 1;
				setProperty("src", mSrc);
			}
			mControl.setProperty(name, value);
		} else if(name.equalsIgnoreCase("imagestyle")){
			imagestyle = "normal";
		} else if(name.equalsIgnoreCase("errimage")){
			staImage.setErrimage(value);
		} else {

			mControl.setProperty(name, value);
		}
	}

	public void setScaleType(ImageView.ScaleType st) {
		staImage.setScaleType(st);
	}

	public void setImageBitmap(Bitmap b) {
		staImage.setImageBitmap(b);
	}

	public void setImageURI(Uri b) {
		staImage.setImageURI(b);
	}

	/**
	 * A null or empty value goes straight to BitmapUtil.setImageLoader; otherwise the trimmed path
	 * is kept in mPath.
	 */
	public void makSrc(String value) {
		Log.d("UMImage", ">>> " + staImage.hashCode() + " - " + value);
		if (TextUtils.isEmpty(value)) {
			BitmapUtil.setImageLoader(staImage, value, getContext());
		} else {
			mPath = value.trim();
			// The extension check is case-insensitive, so "a.GIF" also takes the GIF route.
			if (mPath.toLowerCase().endsWith(".gif") && !"normal".equals(imagestyle)) {
				loadGifImage();
			}else{
				loadImage();
			}
		}
	}

	/**
	 * The static view becomes the only child and isGif is cleared, which re-enables the
	 * static-only properties.
	 */
	private void loadImage() {
		BitmapUtil.displayImage(staImage, mPath,mContext);
		removeAllViews();
		addView(staImage, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		isGif = false;
		source = true;
	}

	private void loadGifImage() {
		// A result of 0 means no resource matched the name, and the path is then treated as a
		// network URL.
		imgId = BitmapUtil.getImageResourceIDByImageFileName(getContext(),
				mPath);
		if (imgId != 0) {
			isGif = true;
			gifImage = new UMGif(mContext);
			gifImage.setGifImage(imgId);
			this.removeAllViews();
			addView(gifImage, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		} else {
			isGif = true;
			gifImage = new UMGif(mContext);
			// The download task runs with gifUrl, which is set here just before the call.
			gifUrl = mPath;
			getGifByNet(mPath);
		}
	}

	private void getGifByNet(String imageUrl) {
		AsyncTask<Object, Void, InputStream> atask = new AsyncTask<Object, Void, InputStream>() {
			String url = "";

			@Override
			protected InputStream doInBackground(Object... params) {
				InputStream is = null;
				// Runs on a background thread; the first argument is the URL to fetch.
				url = params[0].toString();
				HttpGet httpRequest = new HttpGet(url);
				HttpClient httpclient = new DefaultHttpClient();
				try {
					HttpResponse httpResponse = httpclient.execute(httpRequest);
					// Any status other than 200, or a caught exception, leaves the result null.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						HttpEntity httpEntity = httpResponse.getEntity();
						is = httpEntity.getContent();
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return is;
			}

			// Runs on the UI thread; a null stream leaves the current children in place, and
			// otherwise a new UMGif decodes the stream and replaces them.
			public void onPostExecute(InputStream result) {
				if (result != null) {
					UMGif gifImage = new UMGif(mContext);
					gifImage.setGifImage(result);
					removeAllViews();
					addView(gifImage, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				}
			}
		};
		// From Honeycomb on, the thread pool executor lets several downloads run at once; older
		// versions use plain execute.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			atask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, gifUrl);
		} else {
			atask.execute(gifUrl);
		}
	}

	@Override
	public void setProperty(UMAttributeSet params) {
		if (params.containsKey("display")) {
			setProperty("display", params.get("display"));
		}
		if (params.containsKey("visible")) {
			setProperty("visible", params.get("visible"));
		}
		
		mControl.setProperty(params);
	}

	@Override
	public String getProperty(String name) {
		// Returns the raw src as given, before any expression parsing.
		if (name.equals("src"))
			return mSrc;
		return mControl.getProperty(name);
	}

	@Override
	public void setEvent(String eventName, OnEventListener l) {
		mControl.setEvent(eventName, l);
	}

	public Drawable getDrawable() {
		return staImage.getDrawable();
	}

	@Override
	public String getAllProperty() {
		return mControl.toString();
	}

	public void setImageTag(String src) {
		if(staImage != null){
			staImage.setTag(src);
		}
	}

	@Override
	public IBinder getBinder(boolean isCreate) {
		return mControl.getBinder(this, UMImageBinder.class, isCreate);
	}

	@Override
	public IBinder getBinder() {
		return mControl.getBinder(this, UMImageBinder.class);
	}

	@Override
	public void setBinder(IBinder binder) {
		mControl.setBinder(binder);
	}


}
