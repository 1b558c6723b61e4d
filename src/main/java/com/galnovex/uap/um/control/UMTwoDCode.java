/*
 * Shows a live camera preview with a viewfinder overlay, decodes barcodes, and hands each
 * non-empty result to the hosting UMActivity. The camera starts only when a drawing surface exists
 * (hasSurface) and the view has a nonzero measured size. Whichever of onResume or surfaceCreated
 * first finds both conditions calls initCamera, which configures CameraManager and creates the
 * CaptureActivityHandler once. onPause stops that handler and closes the camera driver. Decoded
 * text arrives at handleDecode, which binds it into the UM context, sets the activity result,
 * fires onscansuccess through ThirdControl, and then either finishes the activity or resumes
 * scanning.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.control.zxingtwodcode.OnDecodeCompletionListener;
import com.galnovex.uap.um.control.zxingtwodcode.camera.CameraManager;
import com.galnovex.uap.um.control.zxingtwodcode.decoding.CaptureActivityHandler;
import com.galnovex.uap.um.control.zxingtwodcode.view.ViewfinderView;
import com.galnovex.uap.um.core.ActionProcessor;
import com.galnovex.uap.um.core.IActivityEvents;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.third.ThirdControl;

import java.io.IOException;
import java.util.Vector;

/**
 * class 编码控件 属性：
 * framewidth:framewidth="500px"/500,取景框宽度;
 * frameheight:frameheight="500px"/500,取景框高度
 * frametext:frametext="text",取景框的文字
 * framevisible:true/false,取景框是否可见;frameleft,取景框的离左的位置;frametop,取景框的离上的位置
 * bindfield:bindfield="code"，扫描结果绑定的字段；
 * frameclose:frameclose="true/false",true,扫完就关闭，false，不会关闭
 * hastoast：hastoast="true/false",true，返回成功后提示信息
 *
 * 事件：onscansuccess
 */
public class UMTwoDCode extends FrameLayout implements
        SurfaceHolder.Callback, UMControl, IActivityEvents {

    /**
     * Key for the scan text in args, the UM context and the result Intent when no bindfield is
     * set; getProperty also answers to this name.
     */
    private static final String CODE = "code";
    private static final String TAG = UMTwoDCode.class.getSimpleName();

    /**
     * Created only after the camera driver opens, and reset to null in onPause, so it is null
     * whenever the camera is not running.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * True from surfaceCreated until surfaceDestroyed; the camera cannot be opened without it.
     */
    private boolean hasSurface;
    /**
     * These two fields are only ever assigned null here, so CaptureActivityHandler always receives
     * null for both.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean vibrate;
    private static final float BEEP_VOLUME = 0.10f;
    private static final long VIBRATE_DURATION = 200L;
    private OnDecodeCompletionListener decodeListener = null;
    /**
     * Zero means the size is not yet known; onResume and surfaceCreated copy the measured size
     * only while it is zero, so the first nonzero measurement is kept.
     */
    private int previewWidth = 0;
    private int previewHeight = 0;
    private UMActivity activity = null;
    private UMEventArgs args = null;
    /* 构建一个Relative */
    private RelativeLayout rl = null;
    /**
     * Set by frameclose: true finishes the activity after a successful scan, false restarts
     * scanning.
     */
    private boolean isFrameClose = false;
    private SurfaceView surfaceView;
    private boolean hastoast = false;
    // 扫描到的结果
    private String code = "";
    private String type_bind;
    /**
     * Static, so a formatcode value set on one instance is seen by every instance.
     */
    public static String formatcode="";

    public UMTwoDCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        constructLayout();
    }

    public UMTwoDCode(Context context) {
        super(context);
        this.context = context;
        constructLayout();
    }

    /**
     * The three children are added through the overridden addView, which sends SurfaceView,
     * RelativeLayout and ViewfinderView to the FrameLayout itself. Adding them in this order draws
     * the viewfinder above the preview, and any later children go into rl.
     */
    private void constructLayout() {
        /* 将很多view添加到rl中 */
        rl = new RelativeLayout(context);
        LayoutParams mainViewParam = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mainViewParam.gravity = Gravity.CENTER;
        surfaceView = new SurfaceView(context);
        surfaceView.setLayoutParams(mainViewParam);
        LayoutParams mainViewParam1 = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mainViewParam1.gravity = Gravity.CENTER;
        rl.setLayoutParams(mainViewParam1);
        /*
         * 将surfaceview 和relalayout放在主面板。 这样就达到surfaceview 和relalayout层级相同的目的
		 */
        addView(surfaceView);
        addView(rl);
        /* 取景框 */
        viewfinderView = new ViewfinderView(context);
        LayoutParams viewParam = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        viewParam.gravity = Gravity.CENTER;
        viewfinderView.setLayoutParams(viewParam);
        viewfinderView.setBackgroundColor(android.R.color.transparent);
        addView(viewfinderView);
        hasSurface = false;
        // The context must be a UMActivity, or this cast throws ClassCastException during
        // construction.
        activity = (UMActivity) context;
        args = new UMEventArgs(activity);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Before the first layout pass the measured size is 0, so this call normally just
        // registers the surface callback and prepares the beep.
        onResume();
    }

    /**
     * Reads the measured size if it is still unknown. It then either opens the camera right away
     * or waits for surfaceCreated, and resets the beep and vibrate settings.
     */
    public void onResume() {
        int oldpreviewWidth = previewWidth;
        if (previewWidth == 0) {
            previewWidth = this.getMeasuredWidth();
            previewHeight = this.getMeasuredHeight();
        }

        if (oldpreviewWidth != previewWidth) {
            Log.d(TAG, "onResume:width=" + previewWidth + "\ufffd\ufffdheight="
                    + previewHeight);
        }
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // Both a live surface and a known size are needed; otherwise surfaceCreated starts the
        // camera later.
        if (hasSurface && previewWidth > 0) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            // Push buffers were required for camera preview surfaces on older Android versions;
            // newer versions ignore this setting.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        // Silent or vibrate ringer mode turns the beep off, so initBeepSound creates no player.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }

        initBeepSound();
        vibrate = true;

    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        if (Configuration.ORIENTATION_LANDSCAPE == context.getResources()
                .getConfiguration().orientation) {
            Log.d(TAG, "initCamera:Activity orientation is landscape,width="
                    + previewWidth + ", height=" + previewHeight);
        } else {
            Log.d(TAG, "initCamera:Activity orientation is portrait,width="
                    + previewWidth + ", height=" + previewHeight);
        }

        // Any failure is logged and the method returns before the handler is created, so no
        // decoding runs until initCamera succeeds on a later call.
        try {
            CameraManager.init(context, previewWidth, previewHeight);
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            Log.e(TAG, "initCamera:" + ioe.getMessage());
            return;
        } catch (RuntimeException e) {
            Log.e(TAG, "initCamera:" + e.getMessage());
            return;
        }
        // An existing handler is kept, so a repeated initCamera call reopens the driver without
        // creating a second handler.
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats,
                    characterSet);
        }
    }

    /**
     * The handler is stopped before the driver closes, so decoding has ended by the time the
     * camera is released.
     */
    public void onPause() {
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        if (CameraManager.get() != null) {
            CameraManager.get().closeDriver();
        }
    }

    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            if (previewWidth == 0) {
                previewWidth = this.getMeasuredWidth();
                previewHeight = this.getMeasuredHeight();
            }
            // If the view still has no size, the camera waits for a later onResume, which then
            // finds hasSurface true.
            if (previewWidth > 0) {
                initCamera(holder);
            }
        }
    }

    /**
     * Only clears the flag; the camera itself is released in onPause.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    /**
     * Builds the player at most once, and only when beeps are allowed. On IOException the field is
     * set back to null, so no beep is played.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);
            try {
                AssetFileDescriptor file = context.getAssets().openFd(
                        "beepbeep.ogg");
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    /*
	 * 计算view的大小
	 */
    public static void measureView(View child) {
        // Missing layout params default to MATCH_PARENT (-1) in both directions.
        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(-1, -1);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0,
                layoutParams.width);
        int childHeightSpec;
        int lpHeight = layoutParams.height;
        // A positive height such as 300 gives an EXACTLY 300 spec; MATCH_PARENT (-1) or
        // WRAP_CONTENT (-2) gives UNSPECIFIED, so the child reports its natural height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Returns null while the camera is not running.
     */
    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    public void setOnDecodeListener(OnDecodeCompletionListener decodeListener) {
        this.decodeListener = decodeListener;
    }

    /**
     * A valid barcode has been found, so give an indication of success and show
     * the results.
     *
     * @param result The contents of the barcode.
     */
    public void handleDecode(Result result, Bitmap barcode) {

        // Null results and empty text are ignored. Otherwise the text is stored under the
        // bindfield name, or under "code" when none is set, and pushed to the UI via dataBinding.
        if (result != null) {
            // 拿到扫码结果
            code = result.getText();
            // 判断是否为空 非空才能相应
            if (!TextUtils.isEmpty(code)) {
                // Filled by setProperty("bindfield"); the "" default selects the CODE key.
                String bindfield = args.getString("bindfield", "");
                try {
                    // 说明绑定了 bindfield属性
                    if (!bindfield.equalsIgnoreCase("")) {
                        // 将数据放置进去args
                        args.put(bindfield, code);
                        // bindfiels 绑定
                        activity.getUMContext().setValue(bindfield, code);
                    } else {
                        args.put(CODE, code);
                        activity.getUMContext().setValue(CODE, code);
                    }
                    activity.dataBinding();
                    Intent data = new Intent();
                    data.putExtra(CODE, code);

                    if (hastoast) {
                        Toast.makeText(activity, "success", Toast.LENGTH_LONG)
                                .show();
                    }
                    // The Intent carries the scan text under the extra "code" for the caller that
                    // started this activity.
                    activity.setResult(32142, data);

                    // onscansuccess

                    mControl.onEvent("onscansuccess", this, args);

                    // With frameclose false, onResume runs again and reopens the camera through
                    // initCamera when the surface and size are ready.
                    if (isFrameClose) {
                        activity.finish();
                    } else if (!isFrameClose) {
                        onResume();
                    }
                } catch (Exception e) {
                }
                // Any exception in the steps above is swallowed, so the listener is still told the
                // format, text and bitmap.
                if (decodeListener != null) {
                    decodeListener.onDecodeCompletion(result.getBarcodeFormat()
                            .toString(), code, barcode);
                }
            }
        }
    }

    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) context
                    .getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * Rewinds after each play so the next start replays the beep from the beginning.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * get orientation of the preview
     *
     * @return <code>Configuration.ORIENTATION_LANDSCAPE or
     * Configuration.ORIENTATION_PORTRAIT or Configuration.ORIENTATION_UNDEFINED</code>
     */
    public int getOrientation() {
        // Before the size is known, the device configuration decides. Afterwards, only a strictly
        // wider preview counts as landscape: 1280x720 is landscape, while 720x1280 or 500x500 is
        // portrait.
        if (previewWidth == 0) {
            return context.getResources().getConfiguration().orientation;
        } else {
            if (previewWidth > previewHeight) {
                return Configuration.ORIENTATION_LANDSCAPE;
            } else {
                return Configuration.ORIENTATION_PORTRAIT;
            }
        }
    }

    private Context context;
    /**
     * Receives every property and event this class does not handle itself, including the
     * onscansuccess listener fired in handleDecode.
     */
    protected ThirdControl mControl = new ThirdControl(this);

    @Override
    public void init() {
        mControl.init();
    }

    @Override
    public void setup() {
        mControl.setup();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void setProperty(String name, String value) {
        // Frame width and height go into static CameraManager fields, so they apply to every
        // scanner instance. Values such as "500px" or "500" are converted by
        // UMAttributeHelper.getSize.
        if (name.equalsIgnoreCase("framewidth")) {
            int width = UMAttributeHelper.getSize(value);
            CameraManager.width = width;
            viewfinderView.requestLayout();
            viewfinderView.invalidate();

        } else if (name.equalsIgnoreCase("frameheight")) {
            int height = UMAttributeHelper.getSize(value);
            CameraManager.height = height;
            viewfinderView.invalidate();
        } else if (name.equalsIgnoreCase("frametext")) {
            viewfinderView.setFrameText(value);
        }
        else if (name.equalsIgnoreCase("onscansuccess")) {
            args.put("onscannsuccess", value);
            // The action name is captured so the listener can run it through ActionProcessor when
            // handleDecode fires onscansuccess; an empty name does nothing.
            final String method = value;
            OnEventListener eventListener = new OnEventListener() {

                @Override
                public void onEvent(View v, UMEventArgs args) {
                    if (!TextUtils.isEmpty(method)) {
                        ActionProcessor.execView(v, method, args);
                    }
                }
            };
            setEvent(name, eventListener);
        } else if (name.equalsIgnoreCase("bindfield")) {
            // Saved in args because handleDecode reads the bound field name from there.
            args.put("bindfield", value);
            type_bind = value;
        } else if (name.equalsIgnoreCase("framevisible")) {
            // Any value other than true or false leaves the visibility unchanged; a null value
            // throws NullPointerException.
            if (value.equalsIgnoreCase("false")) {
                viewfinderView.setVisibility(View.INVISIBLE);
            } else if (value.equalsIgnoreCase("true")) {
                viewfinderView.setVisibility(View.VISIBLE);
            }
        } else if (name.equalsIgnoreCase("frameleft")) {
            // Parsed with Integer.parseInt, so only plain integers are accepted; a "px" suffix or
            // null throws NumberFormatException.
            int frameleft = Integer.parseInt(value);
            CameraManager.frameleft = frameleft;
        } else if (name.equalsIgnoreCase("frametop")) {
            int frametop = Integer.parseInt(value);
            CameraManager.frametop = frametop;
        } else if (name.equalsIgnoreCase("frameclose")) {
            // Values other than true or false keep the previous setting.
            if (value.equalsIgnoreCase("true")) {
                isFrameClose = true;
            } else if (value.equalsIgnoreCase("false")) {
                isFrameClose = false;
            }
        } else if (name.equalsIgnoreCase("hastoast")) {
            if (value.equalsIgnoreCase("true")) {
                hastoast = true;
            } else if (value.equalsIgnoreCase("false")) {
                hastoast = false;
            }
        } else if (name.equalsIgnoreCase("bindfield")) {
            args.put("bindfield", value);
        } else if (name.equalsIgnoreCase("formatcode")) {
            formatcode = value;
        } else {
            // Unrecognised names, including "value", are handled by ThirdControl.
            mControl.setProperty(name, value);
        }
    }

    @Override
    public void setProperty(UMAttributeSet params) {

        // "value" has no branch of its own, so it reaches mControl through the single-name
        // overload before the whole set is passed on.
        if (params.containsKey("value")) {
            String value = params.get("value");
            setProperty("value", value);
        }
        mControl.setProperty(params);
    }

    @Override
    public void setEvent(String eventName, OnEventListener l) {
        mControl.setEvent(eventName, l);
    }

    @Override
    public String getProperty(String name) {
        // Both names return the last scanned text, which is "" until the first successful scan.
        if (name.equalsIgnoreCase(CODE))
            return code;
        else if (name.equalsIgnoreCase("value")) {
            return code;
        } else {
            return mControl.getProperty(name);
        }
    }

    /**
     * Only the scanner's own layer types attach directly; all other children are placed in rl
     * above the preview.
     */
    public void addView(View child) {
        if (child instanceof SurfaceView || child instanceof ViewfinderView
                || child instanceof RelativeLayout) {
            super.addView(child);
        } else {
            rl.addView(child);
        }
    }

    public String getAllProperty() {
        return mControl.toString();
    }

}
