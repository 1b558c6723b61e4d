/*
 * Draws the switch knob as a white disc with a faint outline, centred at half the view height. Its
 * radius is shrunk by half the stroke width so the outline fits inside the view. UMSwitch sizes
 * the view square, so the disc fills it.
 */
package com.galnovex.emm.controls.yyswitch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class XSwitchButton extends LinearLayout {  
	private float lineWidth = 1.0f;
	Paint mBgPaint = new Paint();
	Paint mLinePaint = new Paint();
	
    public XSwitchButton(Context context) {  
        super(context);  
        init(context);
    }  
      
    public XSwitchButton(Context context, AttributeSet attrs) {  
        super(context, attrs);  
        init(context);
    }  
  
    public XSwitchButton(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs);
        init(context);
    }
    
    private void init(Context context) {
    	// A background, even a transparent one, clears the will-not-draw flag that LinearLayout
    	// sets, so onDraw runs.
    	this.setBackgroundColor(Color.TRANSPARENT); 
    	
    	mBgPaint.setColor(Color.WHITE);
    	mBgPaint.setAntiAlias(true);
    	
    	mLinePaint.setARGB(25, 0, 0, 0);
    	mLinePaint.setStyle(Paint.Style.STROKE);
    	mLinePaint.setStrokeWidth(lineWidth);
    	mLinePaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	int r = this.getHeight() / 2;
    	
    	// The fill is drawn first and the outline over it. For a 38 px view, r is 19 and both
    	// radii are 18.5.
    	canvas.drawCircle(r, r, (float) (r - lineWidth/2.0f), mBgPaint);	
    	canvas.drawCircle(r, r, (float) (r - lineWidth/2.0f), mLinePaint);
    }
}
