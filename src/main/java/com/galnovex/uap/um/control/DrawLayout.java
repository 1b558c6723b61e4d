/*
 * Hosts a drawing canvas (DrawView) with a toolbar inflated from a layout resource, and exposes it
 * as a UMControl whose properties set pen color, output directory, width and source image. The
 * constructor inflates the layout, then onCreate wires the toolbar and defers sf.init until the
 * first global layout, when the canvas's real size is known. That size is stored in static fields
 * that getBm later uses to scale picked images. Picking goes through the host UMActivity's result
 * callback and a background task that resolves the content URI to a file path. Saving writes the
 * canvas bitmap as a PNG under out_src, named after src. Other properties and lifecycle calls go
 * to a ThirdControl helper.
 */
package com.galnovex.uap.um.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.control.umdraw.ColorPickerDialog;
import com.galnovex.uap.um.control.umdraw.DrawView;
import com.galnovex.uap.um.control.umdraw.PenSizeView;
import com.galnovex.uap.um.core.OnUMActivityResultListener;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.BitmapUtil;
import com.galnovex.uap.um.util.ResourceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DrawLayout extends LinearLayout implements OnClickListener ,UMControl{

	/**
	 * Drawing surface found in the inflated layout; assigned in onCreate, which the constructor
	 * calls.
	 */
	private DrawView sf;
	/**
	 * The constructor casts its Context to Activity, so this control must be built with an
	 * Activity. The open button further casts it to UMActivity.
	 */
	private Activity context;
	Button btn_open;
	ImageView btn_save
	,btn_clear,btn_pen,btn_undo,btn_redo;
	private LayoutInflater mLayoutInflater;
	private View view;
	ImageView  btn_penColor;
	LinearLayout  ll_penSize;
	PenSizeView pv;
	SeekBar penSizeSb;
	private int specWidth;
	/**
	 * Canvas size measured in onGlobalLayout. These are static, so all DrawLayout instances share
	 * and overwrite them. getBm scales picked images to this size.
	 */
	public static int height;
	public static int width;
	public static int layoutheight;
	public static int layoutwidth;
	/**
	 * Source image path or name. Its last path segment becomes the saved file name, and savePic
	 * writes nothing while it is null.
	 */
	private String src;
	/**
	 * Output directory from the "out" property. It falls back to the external storage root when
	 * empty.
	 */
	private String out_src;
	/**
	 * Full path of the last save attempt, returned by getProperty("out"). It stays null until the
	 * first save attempt.
	 */
	private String save_src;
	/**
	 * Size of the last picked image after scaling.
	 */
	public static int ScreenHeight;
	public static int ScreenWidth;
	private ThirdControl mControl = new ThirdControl(this);
	int tempX,tempY;
	Drawable tempDr;
	/**
	 * True during the two-second window after the first exit() call.
	 */
	boolean isExit=false;
	int []location;
	// 构造Handler对象
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Clearing the flag when the delayed message from exit() arrives ends the double-press
			// window.
			isExit = false;
		}
	};

	public DrawLayout(Context context) {
		super(context);
		this.context=(Activity) context;
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = mLayoutInflater.inflate(ResourceUtil.getLayoutId(context, "umdraw_main"),null);
		// addView gives the inflated root the layout params that the "width" property later edits.
		addView(view);
		onCreate();
	}

	/**
	 * Also called again from setProperty("src"). Each call registers a fresh layout listener and
	 * rewires the toolbar, and sf.init picks up the current src at the next layout pass.
	 */
	protected void onCreate() {
		sf = (DrawView) view.findViewById(ResourceUtil.getId(context, "myView"));
		// Forces a new layout pass, so the listener below fires even when the view was already
		// laid out.
		requestLayout();
		//获取到当前控件的大小
		ViewTreeObserver vto = sf.getViewTreeObserver(); 
	    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
	        @SuppressLint("NewApi")
			@SuppressWarnings("deprecation")
			@Override 
	        public void onGlobalLayout() { 
	            // Unregisters first, so init runs once per registration rather than on every later
	            // layout pass.
	            sf.getViewTreeObserver().removeOnGlobalLayoutListener(this); 
	            width = sf.getWidth(); 
	            height = sf.getHeight(); 
	            sf.width = width;
	            sf.height = height;
	            sf.init(width, height, src);
	        } 
	    });  
	    //初始化控件
	    initView();
	}

	
	
	
	/**
	 * On every measure pass, each of the six toolbar icons gets a height of one sixth of the
	 * offered width. For example, 720 px gives 120 px.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		specWidth = MeasureSpec.getSize(widthMeasureSpec);
		//设置控件的样式（大小等）
		setLayoutParams(btn_clear);
		setLayoutParams(btn_penColor);
		setLayoutParams(btn_pen);
		setLayoutParams(btn_save);
		setLayoutParams(btn_redo);
		setLayoutParams(btn_undo);
	}

	/**
	 * 添加监听器
	 */
	private void initView() {
		// Looks up normal and pressed drawable ids by file name. createSelector pairs each set
		// into the button's state background.
		int btn_undo_normal = BitmapUtil.getImageResourceIDByImageFileName(this.context,"back_normal");
		int btn_undo_pressed =  BitmapUtil.getImageResourceIDByImageFileName(this.context,"back_pressed");
		int btn_penColor_normal =  BitmapUtil.getImageResourceIDByImageFileName(this.context,"color_normal");
		int btn_penColor_pressed =  BitmapUtil.getImageResourceIDByImageFileName(this.context,"color_pressed");
		int btn_clear_normal = BitmapUtil.getImageResourceIDByImageFileName(this.context,"eraser_normal");
		int btn_clear_pressed =  BitmapUtil.getImageResourceIDByImageFileName(this.context,"eraser_pressed");
		int btn_redo_normal =BitmapUtil.getImageResourceIDByImageFileName(this.context,"fresh_normal");
		int btn_redo_pressed =  BitmapUtil.getImageResourceIDByImageFileName(this.context,"fresh_pressed");
		int btn_pen_normal = BitmapUtil.getImageResourceIDByImageFileName(this.context,"line_normal");
		int btn_pen_pressed = BitmapUtil.getImageResourceIDByImageFileName(this.context,"line_pressed");
		int btn_save_normal = BitmapUtil.getImageResourceIDByImageFileName(this.context,"save_normal");
		int btn_save_pressed = BitmapUtil.getImageResourceIDByImageFileName(this.context,"save_pressed");

		// 打开图片，也就是设置背景图片
		btn_open = (Button) view.findViewById(ResourceUtil.getId(context, "openPic"));
		
		// 撤销
		btn_undo = (ImageView) view.findViewById(ResourceUtil.getId(context, "undo"));
		btn_undo.setBackgroundDrawable(BitmapUtil.createSelector(context,btn_undo_normal,btn_undo_pressed,
				-1));//设置背景
		// 重做
		btn_redo = (ImageView) view.findViewById(ResourceUtil.getId(context, "redo"));//获取id
		btn_redo.setBackgroundDrawable(BitmapUtil.createSelector(context, btn_redo_normal,
				btn_redo_pressed,-1));//设置背景
		// 保存图片
		btn_save = (ImageView) view.findViewById(ResourceUtil.getId(context, "savePic"));//获取id
		btn_save.setBackgroundDrawable(BitmapUtil.createSelector(context,
				btn_save_normal, btn_save_pressed, -1));//设置背景
		// 点击显示画笔大小控群
		btn_pen = (ImageView) view.findViewById(ResourceUtil.getId(context, "pen"));
		btn_pen.setBackgroundDrawable(BitmapUtil.createSelector(context,
				btn_pen_normal, btn_pen_pressed,-1));//设置背景
		// 画笔颜色
		btn_penColor = (ImageView) view.findViewById(ResourceUtil.getId(context, "penColor"));
		btn_penColor.setBackgroundDrawable(BitmapUtil.createSelector(context, btn_penColor_normal,
				btn_penColor_pressed,-1));//设置背景
		// 撤销所有
		btn_clear = (ImageView) view.findViewById(ResourceUtil.getId(context, "clear"));
		btn_clear.setBackgroundDrawable(BitmapUtil.createSelector(context,
				btn_clear_normal, btn_clear_pressed,-1));//设置背景

		/*
		 * 给控件添加监听器
		 */
		btn_open.setOnClickListener(new OnClickListener() { //打开图片
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);// "android.intent.action.GET_CONTENT"
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				UMActivity act = ((UMActivity)context);
				// Request code 10 is the only code the callback below acts on.
				act.startActivityForResult(intent, 10);
				act.setOnUMActivityResultListener(new OnUMActivityResultListener() {
					
					@Override
					public void onUMActivityResult(UMActivity activity, int requestCode, int resultCode, Intent data) {
						switch(requestCode) {
						case (10):
							// A zero result code is Activity.RESULT_CANCELED, so a cancelled pick
							// is ignored. A missing intent or URI is also ignored.
							if(resultCode != 0) {
								if (data == null) {
									return;
								}								
								Uri uri = data.getData();
								if (uri == null) {
									return;
								}
								// 获取到当前选择的图片
								getBm(uri);
							}
							break;
						}
						
					}
				});
			}
		});
		btn_undo.setOnClickListener(new OnClickListener() { //撤销

			@Override
			public void onClick(View v) {
				sf.undo();
			}
		});
		btn_redo.setOnClickListener(new OnClickListener() {  //重做

			@Override
			public void onClick(View v) {
				sf.redo();
			}
		});
		btn_save.setOnClickListener(new OnClickListener() { //保存图片

			@Override
			public void onClick(View v) {
				savePic();
			}
		});
		btn_pen.setOnClickListener(new OnClickListener() {   //画笔粗线

			@Override
			public void onClick(View v) {
				// 根据当前的状态如果显示就设置为隐藏，如果隐藏就设置为显示
				checkVisitable();
			}
		});
		btn_clear.setOnClickListener(new OnClickListener() { //清除

			@Override
			public void onClick(View v) {
				sf.clear();
			}
		});
		btn_penColor.setOnClickListener(new OnClickListener() {  //打开颜色

			@Override
			public void onClick(View v) {
				openColorPickDialog();
			}
		});

		ll_penSize = (LinearLayout) view.findViewById(ResourceUtil.getId(context, "ll_pen"));//获取布局
		pv = (PenSizeView) view.findViewById(ResourceUtil.getId(context, "penSizeIv"));//获取布局
		penSizeSb = ((SeekBar) view.findViewById(ResourceUtil.getId(context, "penSizeSb")));//拖动条
		// Pen size ranges from 0 to 80. Each change is sent to both the preview and the canvas.
		penSizeSb.setMax(80);//设置拖动条最大
		penSizeSb.setProgress(10);//设置拖动条大小
		penSizeSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() { //监听事件

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				pv.setPaintSize(progress);
				sf.setSize(progress);
			}
		});
	}

	/**
	 * Changes only the height. The cast holds because every caller passes an ImageView. CENTER
	 * draws the icon unscaled in the middle.
	 */
	private void setLayoutParams(View view) {
		view.getLayoutParams().height = this.specWidth / 6;
		 ((ImageView)view).setScaleType(ImageView.ScaleType.CENTER);
	}

	@SuppressLint("NewApi")
	public void onClick(View v) {
	}

	private void checkVisitable() {
		// Toggles the pen-size panel. bringToFront runs before showing it, so the panel draws
		// above its siblings.
		if(ll_penSize.getVisibility() == GONE) {
			ll_penSize.bringToFront();
			ll_penSize.setVisibility(VISIBLE);
		} else {
			ll_penSize.setVisibility(GONE);
		}
	}

	private void openColorPickDialog() {
		// The dialog opens with blue as its initial color. The chosen color goes to both the
		// preview and the canvas.
		new ColorPickerDialog(this.context, new ColorPickerDialog.OnColorChangedListener() {
			public void colorChanged(int color) {
				pv.setPaintColor(color);
				sf.setColor(color);
			}

		}, Color.BLUE).show();
	}

	/**
	 * 保存当前图片
	 */
	private void savePic() {
		Bitmap bm = sf.getBitmap();
		// Reports the outcome with a toast.
		boolean b=savePic(bm);
		if (b) {
			Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, "保存失敗", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Returns false without writing when src is null. For example, src "/a/b/pic.png" with out_src
	 * "/mnt/out" gives "/mnt/out/pic.png". A relative out_src "out" gives
	 * "<filesDir>/out/pic.png". An existing file is overwritten. An IOException also yields false.
	 */
	private boolean savePic(Bitmap bm) {
		boolean b = false;
		save_src = "";
		String pic_name = "";
		if (src == null) {
			return b;
		}
		if(src.contains("/")){
			String[] pic = src.split("/");
			pic_name = pic[pic.length-1].toString();
		}else{
			pic_name = src;
		}
		if (TextUtils.isEmpty(out_src)) {
			out_src = Environment.getExternalStorageDirectory().toString();
		}
		save_src = (new StringBuilder(String.valueOf(out_src.trim()))).append(
                "/").append(pic_name).toString();
		// A relative output path is resolved under the app's private files directory.
		if (!save_src.startsWith("/")) {
			String path = this.context.getFilesDir().getAbsolutePath();
			if (!path.endsWith("/")) {
				path = (new StringBuilder(String.valueOf(path))).append("/")
						.toString();
			}
			save_src = (new StringBuilder(String.valueOf(path))).append(
					save_src).toString();
		}
		File file = new File(save_src);
		// Creates any missing parent directories before the stream opens.
		file.getParentFile().mkdirs();
		if(file!=null && bm!=null){
			
			FileOutputStream fos;
			try {
				fos = new FileOutputStream(file);
				// PNG is lossless, so the quality value of 100 does not change the output.
				bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
				b=true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return b;
	}

	/**
	 * Runs in the background and resolves the URI through the MediaStore DATA column, then loads
	 * that file and scales it to the canvas size. onPostExecute runs on the UI thread and hands
	 * only a non-null result to the canvas. So a missing cursor, column, row, path or file leaves
	 * the canvas unchanged.
	 */
	private void getBm(final Uri uri) {
		new AsyncTask<Void, Void, Bitmap> () {
			protected Bitmap doInBackground(Void... params) {
				Bitmap bm=null;
				 String[] proj = {MediaStore.Images.Media.DATA};               
                 Cursor actualimagecursor = context.managedQuery(uri,proj,null,null,null);                
                 if (actualimagecursor == null) {
                	 return null;
                 }
                 int actual_image_column_index = actualimagecursor.getColumnIndex(MediaStore.Images.Media.DATA);                
                 if (actual_image_column_index < 0 || !actualimagecursor.moveToFirst()) {
                	 return null;
                 }
                 String img_path = actualimagecursor.getString(actual_image_column_index);                
                 if (img_path == null) {
                	 return null;
                 }
                 File file = new File(img_path);   
				if(file.exists()){
					bm = BitmapUtil.loadFromSdCard(img_path);
					// Uses the static width and height from the last layout pass.
					bm = BitmapUtil.zoomBitmap(bm, width, height);
					ScreenHeight = bm.getHeight();
					ScreenWidth = bm.getWidth();
				}else{
                	return null;
                }
				return bm;
			}
			
			protected void onPostExecute(Bitmap result) {
				if(result != null) {
					sf.setBitmap(result);
				}
			}
		}.execute();
	}
	
	/**
	 * Double-press exit. The first call shows a toast and arms a two-second window. A second call
	 * within that window opens the home screen, then ends the process with System.exit(0).
	 */
	public void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(this.context, "再按一次退出", Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			this.context.startActivity(intent);
			System.exit(0);
		}
	}

	@Override
	public void setProperty(String name, String value) {
		// "paint-color" is matched case-sensitively, unlike the other names. A value such as
		// "#FF0000" is parsed by Color.parseColor, which throws IllegalArgumentException for
		// unknown formats.
		if (name.equals("paint-color")) {
			String color=value;
			int currentColor=Color.parseColor(color);
			sf.setColor(currentColor);
			pv.setPaintColor(currentColor);
		}else if(name.equalsIgnoreCase("out")) {
			out_src = value;
		}else if(name.equalsIgnoreCase("width")) {
			// Writes straight into the inflated root's layout params.
			this.view.getLayoutParams().width = UMAttributeHelper.getSize(value);
		}else if(name.equalsIgnoreCase("src")){
			src = value;
			// Re-runs onCreate, so the canvas reinitializes with the new image at the next layout
			// pass.
			if(sf != null) {
				onCreate();
			}
		}else {
			mControl.setProperty(name, value);
		}
	}

	@Override
	public String getProperty(String name) {
		if(name.equals("out")) {
			return save_src;
		} else {
			return mControl.getProperty(name);
		}
		
	}

	@Override
	public String getAllProperty() {
		return null;
	}

	@Override
	public void init() {
		mControl.init();
	}

	@Override
	public void setup() {
		mControl.setup();
		
	}

	@Override
	public void setEvent(String eventName, OnEventListener l) {
		
	}

	@Override
	public void setProperty(UMAttributeSet params) {
		params.containsKey("height");
		// Passes the whole attribute set on to the ThirdControl helper.
		mControl.setProperty(params);
	}

}
