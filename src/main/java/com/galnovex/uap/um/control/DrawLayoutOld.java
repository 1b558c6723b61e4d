/*
 * Finger-painting control: a row of colour swatches sits above a container holding an ImageView,
 * and the ImageView shows an off-screen ARGB bitmap that one-finger strokes are drawn into with a
 * shared Paint. Touches are routed by pointer count. One finger draws line segments, two fingers
 * pan the image by shifting its margins inside the container, and a three-finger upward swipe
 * redraws the bitmap from the last source image. The drawing canvas comes either from a source
 * bitmap (setBitmap, or the "src" property) or, on the first stroke, from a window-sized white
 * sheet. Other UMControl calls go to a ThirdControl helper, and the result can be saved as JPEG or
 * PNG.
 */
package com.galnovex.uap.um.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.common.Common;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.BitmapUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The touch listener is registered on drawPanel only, so touches on the swatch row never reach
 * onTouch.
 */
public class DrawLayoutOld extends LinearLayout implements UMControl,android.view.View.OnTouchListener {

    private ImageView drawPanel=null;
    /**
     * The constructor overwrites these with the window size. stuffWhite uses them as the size of
     * the blank sheet.
     */
    private int winwidth=2000;
    private int winheight=2000;
    private Activity mCtx=null;
    private LinearLayout colorPanel=null;
    private LinearLayout space=null;
    /**
     * The last measured size of the container around drawPanel, refreshed in onDraw. The pan
     * limits in onTwoTouch are computed from it, so the 1000 defaults apply until the first draw.
     */
    private int space_width=1000;
    private int space_height=1000;
    /**
     * alterBitmap is the mutable bitmap that strokes go into and that is shown and saved. src
     * keeps the unmodified source so resetBitmap can redraw it.
     */
    Bitmap alterBitmap=null;
    Bitmap src=null;
    public DrawLayoutOld(Activity context) {
        super(context);
        mCtx=context;
        winwidth=mCtx.getWindowManager().getDefaultDisplay().getWidth();
        winheight=mCtx.getWindowManager().getDefaultDisplay().getHeight();
        this.setOrientation(VERTICAL);
        colorPanel=new LinearLayout(context);
        colorPanel.setOrientation(HORIZONTAL);
        colorPanel.setBackgroundColor(Color.DKGRAY);
        createColorPanel(context, Color.RED);
        createColorPanel(context, Color.BLUE);
        createColorPanel(context, Color.GREEN);
        createColorPanel(context, Color.BLACK);
        createColorPanel(context, Color.WHITE);
        createColorPanel(context, Color.GRAY);
        createColorPanel(context, Color.YELLOW);
        createColorPanel(context, Color.CYAN);
        createColorPanel(context, Color.MAGENTA);
        createColorPanel(context, Color.LTGRAY);
        createColorPanel(context, Color.DKGRAY);
        // -1 is MATCH_PARENT, so the swatch row spans the full width at a fixed 30 dp height.
        // Swatches appear left to right in the order added above.
        this.addView(colorPanel,-1,UMAttributeHelper.getPx2dpInt(30));

        space=new LinearLayout(context);
        this.addView(space,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);

        drawPanel=new ImageView(context);
        // With null, setBitmap only clears src and no canvas exists yet; getCanvas creates one
        // later. This runs before paint is created, which is harmless because nothing is drawn for
        // null.
        setBitmap(null);
        drawPanel.setScaleType(ScaleType.FIT_XY);
        space.addView(drawPanel);

        setBackgroundColor(Color.WHITE);
        drawPanel.setOnTouchListener(this);
        // The default stroke is red and 3 dp wide. Swatch clicks change only the colour.
        paint=new Paint();
        paint.setColor(Color.RED);
        paint.setStrokeWidth(UMAttributeHelper.getPx2dp(3.0F));
    }
    /**
     * Has an effect only when a source bitmap was set. With src null, for example after the blank
     * sheet from stuffWhite, nothing changes.
     */
    public void resetBitmap(){
      setBitmap(src);
    }
    /**
     * Copies the source into a fresh ARGB_8888 bitmap of the same size, so strokes never touch the
     * passed bitmap, and sizes drawPanel to exactly those pixels. width and height are updated
     * here because the pan clamps read them.
     */
    public void setBitmap(Bitmap value){
        src=value;
        if(value!=null){
            width=value.getWidth();
            height=value.getHeight();
            drawPanel.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            drawPanel.requestLayout();
            alterBitmap=Bitmap.createBitmap(width,height, Config.ARGB_8888);
            Canvas c=new Canvas(alterBitmap);
            c.drawBitmap(value, 0, 0,paint);
            setCanvas(c);
            drawPanel.setImageBitmap(alterBitmap);
        }
    }
    /**
     * Replaces the drawing surface with a white bitmap the size of the window. src is left
     * unchanged, so a later reset restores the previous source if there was one.
     */
    public void stuffWhite(){
        width=winwidth;
        height=winheight;
        drawPanel.setLayoutParams(new LinearLayout.LayoutParams(winwidth, winheight));
        alterBitmap=Bitmap.createBitmap(winwidth,winheight,Config.ARGB_8888);
        Canvas c=new Canvas(alterBitmap);
        c.drawColor(Color.WHITE);
        setCanvas(c);
        drawPanel.setImageBitmap(alterBitmap);
    }

    private void setCanvas(Canvas c){
        mCurrentCanvas=c;
    }
    /**
     * Each swatch is a square 30 dp view of the given colour. The captured final colour is set on
     * the shared paint when the swatch is clicked, so it applies to all later strokes.
     */
    private void createColorPanel(Context context,final int color){
        int x=UMAttributeHelper.getPx2dpInt(30);
        LinearLayout newColorPanel=new LinearLayout(context);
        newColorPanel.setLayoutParams(new LinearLayout.LayoutParams(x, x));
        newColorPanel.setBackgroundColor(color);
        newColorPanel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                paint.setColor(color);
            }
        });
        colorPanel.addView(newColorPanel);
    }



    @Override
    public void setProperty(String name, String value) {
        // Only "src" is handled here. If the bitmap fails to load, the current drawing is kept;
        // every other name goes to mControl.
        if(name.equalsIgnoreCase("src")){
            Bitmap bt=BitmapUtil.getBitmap(value, getContext());
            if(bt!=null){
                setBitmap(bt);
            }
        }
        else{
            mControl.setProperty(name, value);
        }
    }
    protected ThirdControl mControl = new ThirdControl(this);
    @Override
    public void setEvent(String eventName, OnEventListener l) {
        mControl.setEvent(eventName, l);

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
    public String getProperty(String name) {
        return mControl.getProperty(name);
    }
    @Override
    public void setProperty(UMAttributeSet params) {
        mControl.setProperty(params);

    }
    private Canvas mCurrentCanvas=null;
    /**
     * Lazy creation: if no surface exists yet, the first stroke turns the panel into a white
     * window-sized sheet before drawing.
     */
    protected Canvas getCanvas(){
        if(mCurrentCanvas==null){
            stuffWhite();
        }
        return mCurrentCanvas;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Records the container size after layout so onTwoTouch can clamp panning to it.
        if(space!=null){
            space_width=space.getWidth();
            space_height=space.getHeight();
        }
    }
    private float downx=0,downy=0;
    private float upx=0,upy=0;
    /**
     * Number of move events to skip before one-finger drawing resumes. It starts at 6 and is reset
     * to STARTS (5) on finger lift and whenever two or three pointers are seen. The first moves
     * after a new touch or a gesture change therefore only track the position and draw nothing.
     */
    int startSwitch=6;
    private static final int STARTS=5;
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A count of 2 pans and 3 resets. Any other count, including 1 and 4 or more, draws.
        int count=event.getPointerCount();
        boolean result=false;
        switch(count){
            default:
                result=onOneTouch(v, event);
                break;
            case 2:
                startSwitch=STARTS;
                result=onTwoTouch(v, event);
                break;
            case 3:
                startSwitch=STARTS;
                result= on3Touch(v, event);
                break;
        }
        return result;
    }
    //三指上滑重置画板
    private boolean on3Touch(View v, MotionEvent event) {
        // getX and getY read the first pointer. downx and downy are shared with the other two
        // handlers.
        int action=event.getAction();
        float x=event.getX();
        float y=event.getY();
        switch(action){
            case MotionEvent.ACTION_DOWN:
                downx=x;
                downy=y;
                break;
            case MotionEvent.ACTION_MOVE:
                float abs=x-downx;
                float ord=y-downy;
                // Fires when the first pointer is more than 100 px above the down point with under
                // 30 px of horizontal drift. For example dx=10, dy=-120 resets, while dx=40 does
                // not. It then returns false, reporting the event as not consumed.
                if(abs>-30&&abs<30&&ord<-100){
                    Toast.makeText(mCtx,"重置画板", Toast.LENGTH_SHORT).show();
                    resetBitmap();
                   return false;
                }
                break;
        }
        return true;
    }
    /**
     * Pans by offsetting drawPanel's margins by the distance from the recorded down point, then
     * clamps them to the container.
     */
    private boolean onTwoTouch(View v, MotionEvent event) {
        int action=event.getAction();
        float x=event.getX();
        float y=event.getY();
        switch(action){
            case MotionEvent.ACTION_DOWN:
                downx=x;
                downy=y;
                break;
            case MotionEvent.ACTION_MOVE:
                LinearLayout.LayoutParams  lp=(LayoutParams) drawPanel.getLayoutParams();
                Log.w("sss", ""+(x-downx));
                int left=(int)(lp.leftMargin+x-downx);
                int top=(int)(lp.topMargin+y-downy);
                // Clamps to the range from space size minus image size up to 0. With space_width
                // 1000 and width 1500, left stays in [-500, 0], so -700 becomes -500. With a
                // narrower image of width 800, a positive left first becomes 0, then 200 after the
                // second check.
                if(left>0)left=0;
                if(left<space_width-width)left=space_width-width;

                if(top>0)top=0;
                if(top<space_height-height)top=space_height-height;
                lp.leftMargin=left;
                lp.topMargin=top;
                drawPanel.requestLayout();
                break;

        }
        return true;
    }
    /**
     * Draws a polyline: each move draws a segment from the previous point to the current one, then
     * makes the current point the new start.
     */
    private boolean onOneTouch(View v, MotionEvent event) {
        int action=event.getAction();
        float x=event.getX();
        float y=event.getY();
        switch(action){
            case MotionEvent.ACTION_DOWN:

                downx=x;
                downy=y;
                break;
            case MotionEvent.ACTION_MOVE:
                upx=x;
                upy=y;
                // While the counter is above zero, the move only updates the start point, so no
                // segment is drawn from a stale point left by another gesture.
                if(startSwitch>0){
                    startSwitch--;
                }
                else{
                    getCanvas().drawLine(downx, downy, upx, upy, paint);
                    // Needed because the bitmap's pixels changed without the ImageView being told.
                    drawPanel.invalidate();
                }
                downx=upx;
                downy=upy;
                break;
            case MotionEvent.ACTION_UP:
                startSwitch=STARTS;
                break;
        }
        return true;
    }
    private Paint paint=null;
    int width=0,height=0;

    public Bitmap getBitmap() {
        return alterBitmap;
    }
    /**
     * Writes the drawing as JPEG at quality 75 into the app's private files directory, under a
     * name built from Common.genericId(). Returns the absolute path of that file. A drawing
     * surface must already exist.
     */
    public String saveToFile(UMActivity ctx) throws IOException{
        String name="temp"+Common.genericId()+".jpg";
        File rs=ctx.getFileStreamPath(name);
        OutputStream out=ctx.openFileOutput(name, Context.MODE_PRIVATE);
        alterBitmap.compress(CompressFormat.JPEG, 75, out);
        out.close();
        return rs.getAbsolutePath();
    }
    /**
     * Writes lossless PNG to the caller's stream and leaves the stream open for the caller. Always
     * returns "success".
     */
    public String saveToFile(OutputStream out){
        alterBitmap.compress(CompressFormat.PNG, 100, out);
        return "success";
    }
    @Override
    public String getAllProperty() {
        return mControl.toString();
    }

}
