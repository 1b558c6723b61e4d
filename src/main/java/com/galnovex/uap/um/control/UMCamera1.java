/*
 * Shows a camera preview on a SurfaceView and exposes it as a UM control with a property, event
 * and binder interface. When the surface is created, the camera is opened through the
 * CameraInterface singleton on a separate thread, with this view as the open callback.
 * cameraHasOpened then starts the preview at the screen rate. Pinch gestures change the zoom and
 * restart the camera with the parameters stored by setParams, so setParams must run before any
 * pinch. A picture result passed to setArgs is recorded, fed to the binder and reported as
 * oncomplete. Properties and events not handled here go to a ThirdControl.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.galnovex.uap.um.Camera.CameraDisplayUtil;
import com.galnovex.uap.um.Camera.CameraInterface;
import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.binder.IBindingAble;
import com.galnovex.uap.um.binder.UMCameraBinder;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.third.ThirdControl;

import java.util.ArrayList;

public class UMCamera1 extends SurfaceView implements SurfaceHolder.Callback, CameraInterface.CamOpenOverCallback, UMControl, IBindingAble {
    private final static String TAG = "yangl";
    private GestureDetector detector;
    SurfaceHolder mSurfaceHolder;
    Context mContext;
    // 功能：给捕获图像用的Matrix，全局使用 减少重绘次数
    private Matrix mMatrix;
    /**
     * 屏幕伸缩的实例
     */
    private ScaleGestureDetector mScaleDetector;
    /**
     * Accumulated pinch scale, kept between 0.1 and 5.0 by onScale and turned into a zoom level of
     * twice its value.
     */
    private float mScaleFactor = 1.f;
    private Camera.Parameters mParams;

    private String binderValue;

    /**
     * Static, so a value set through the compressionRatio property on one instance is shared by
     * every UMCamera1.
     */
    public static float compressionRatio = 1;
    CameraInterface mCameraInterface;

    public UMCamera1(Context context) {
        this(context, null);
    }

    public UMCamera1(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(null, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mParams.getZoom() < mParams.getMaxZoom()) {
                    mParams.setZoom(mParams.getZoom() + 2 > 10 ? 10 : mParams.getZoom() + 2);
                    CameraInterface.getInstance().resart(mParams);
                } else {
                    mParams.setZoom(start);
                }
                return true;
            }
        });
        mContext = context;
        mMatrix = new Matrix();
        mSurfaceHolder = getHolder();
        mScaleDetector = new ScaleGestureDetector(mContext, new ScaleListener());
        mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);//translucent半透明 transparent透明  
        // The push-buffer type lets the camera write preview frames straight into the surface
        // instead of the view drawing them.
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceHolder.addCallback(this);//回调接口  
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i(TAG, "surfaceCreated...");
        // Opening the camera runs off the UI thread; the singleton reports back through
        // cameraHasOpened on this object, which starts the preview.
        Thread openThread = new Thread() {
            @Override
            public void run() {
                UMCamera1 src = UMCamera1.this;
                CameraInterface.getInstance().doOpenCamera(src);
            }

        };
        openThread.start();

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        CameraInterface.getInstance().autoFours();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i(TAG, "surfaceDestroyed...");
        //释放camera
        CameraInterface.getInstance().doStopCamera();
    }

    public SurfaceHolder getSurfaceHolder() {
        return mSurfaceHolder;
    }

    public Context getmContext() {
        return mContext;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Let the ScaleGestureDetector inspect all events.  
        mScaleDetector.onTouchEvent(event);
        // Only ACTION_UP triggers autoFours, so each finished touch, including the last finger
        // lifting after a pinch, calls it once.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP) {
            CameraInterface.getInstance().autoFours();
        }
        // Returning true consumes the gesture, so the scale detector keeps receiving the move
        // events that follow ACTION_DOWN.
        return true;

    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            // Scale factors multiply across callbacks, so two pinches of 1.5 each give 2.25.
            mScaleFactor *= detector.getScaleFactor();

            // Don't let the object get too small or too large.  
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 5.0f));
            Log.v("yangl", "in onScale, scale factor = " + mScaleFactor);
            mMatrix.setScale(mScaleFactor, mScaleFactor);
            // The zoom index is twice the clamped factor, truncated: 2.25 gives 4, 0.1 gives 0,
            // and the 5.0 cap gives at most 10.
            mParams.setZoom((int) (mScaleFactor * 2));
            CameraInterface.getInstance().resart(mParams);

            return true;
        }
    }

    public void setParams(Camera.Parameters params) {
        mParams = params;
        // Remembers the zoom of the supplied parameters as the baseline in start.
        start = params.getZoom();
    }

    private int start = 0;

    public void takephoto() {
        CameraInterface.getInstance().doTakePicture();
    }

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
    public void setProperty(String name, String value) {
        // Names are compared without case, and takepicture starts a capture whatever its value.
        if (name.equalsIgnoreCase("takepicture")) {
            takephoto();
        } else if (name.equalsIgnoreCase("iscontinuous")) {
            iscontinuous = Boolean.parseBoolean(value);
        } else if (name.equalsIgnoreCase("compressionRatio")) {
            // Float.parseFloat throws NumberFormatException for a non-numeric value.
            compressionRatio = Float.parseFloat(value);
        } else {
            mControl.setProperty(name, value);
        }
    }

    @Override
    public void setProperty(UMAttributeSet params) {
        mControl.setProperty(params);
    }

    @Override
    public String getProperty(String name) {
        return mControl.getProperty(name);
    }

    @Override
    public String getAllProperty() {
        return mControl.toString();
    }

    @Override
    public void setEvent(String eventName, OnEventListener l) {
        mControl.setEvent(eventName, l);
    }

    @Override
    public void cameraHasOpened() {
        float previewRate = CameraDisplayUtil.getScreenRate(mContext);
        CameraInterface.getInstance().doStartPreview(this, previewRate, 0);
    }

    @Override
    public IBinder getBinder() {
        return mControl.getBinder(this, UMCameraBinder.class);
    }

    @Override
    public IBinder getBinder(boolean isCreate) {
        return mControl.getBinder(this, UMCameraBinder.class, isCreate);
    }

    @Override
    public void setBinder(IBinder binder) {
        mControl.setBinder(binder);
    }

    /**
     * Takes the value of a captured picture, stores it, passes it to an auto-collecting binder,
     * and fires oncomplete whose result is the string form of every stored entry.
     */
    public void setArgs(String src) {
        setJpgfileStr(src);
        collectData(src);
        // mContext is cast to UMActivity, so this view must be created with a UMActivity context
        // or this line throws ClassCastException.
        UMEventArgs args = new UMEventArgs((UMActivity) mContext);
        args.put("result", getJpgfileStr());
        mControl.onEvent("oncomplete", this, args);
    }

    private void collectData(String src) {
        // 如果有绑定数据，则自动采集数据到绑定中
        IBinder binder = getBinder();
        // Data reaches the binder only when one is returned and it is set to auto-collect.
        if (binder != null && binder.isAutoCollect()) {
            binder.dataCollect(src + "");
        }
    }

    public String getBinderValue() {
        return binderValue;
    }

    /**
     * 获取字符串
     */
    public String getJpgfileStr() {
        return list.toString();
    }

    /**
     * 设置字符串
     */
    public void setJpgfileStr(String str) {
        binderValue = str;
        // Each entry is quoted and braced, so a.jpg becomes {"a.jpg"} and the list prints as
        // [{"a.jpg"}].
        str = "{" + "\"" + str + "\"" + "}";
        // Unless continuous mode is on, earlier entries are dropped so only the latest picture
        // remains; in continuous mode two shots print as [{"a"}, {"b"}].
        if (!iscontinuous) {
            list.removeAll(list);
        }
        list.add(str);
    }

    private boolean iscontinuous = false;
    private ArrayList<String> list = new ArrayList<String>();

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {

        // The camera singleton handles the new configuration before the view's own handling runs.
        CameraInterface.getInstance().onConfiguration(newConfig);
        super.onConfigurationChanged(newConfig);
    }
}
