/*
 * Turns a TextView into a resend button with a countdown, driven by the CountDownTimer callbacks
 * once the caller calls start(). While the timer runs, each tick disables clicks and shows the
 * remaining whole seconds in gray, with the first two characters in red. When the timer finishes,
 * it restores the label, re-enables clicks and sets a pink color. It then calls the optional
 * listener as if the view had been clicked.
 */
package com.galnovex.emm.hgclient;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

public class CountDownTimerUtils extends CountDownTimer {  
  
    private TextView mTextView;  
    
    private View.OnClickListener listener; 
  
    /** 
     * @param textView 	  该值表示一个TextView对象，也就是你想要进行倒计时的按钮 
     * @param millisInFuture    该值表示总的倒计时时间 （毫秒） 
     * @param countDownInterval 该值表示每次倒计时的间隔时间（毫秒） 
     */  
    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {  
        super(millisInFuture, countDownInterval);  
        mTextView = textView;  
    }  
    
    /**
     * The int durations widen to long for the base constructor; the listener stays null when the
     * three-argument constructor is used.
     */
    public CountDownTimerUtils(TextView textView, int millisInFuture, int countDownInterval, View.OnClickListener listener) {  
        this(textView, millisInFuture, countDownInterval);  
        this.listener = listener;  
    }  
    
    @Override 
    public void onTick(long millisUntilFinished) { 
        mTextView.setClickable(false); //设置不可点击 
        // Integer division truncates, so 59,500 ms remaining shows as 59.
        mTextView.setText(millisUntilFinished/1000 + "秒后\n可重新发送"); //设置倒计时时间 
        mTextView.setTextColor(Color.GRAY);
        
        SpannableString spannableString = new SpannableString(mTextView.getText().toString()); 
        ForegroundColorSpan span = new ForegroundColorSpan(Color.RED); 
        // The span covers indices 0 to 2, so with 59 seconds both digits turn red; with 5 seconds
        // it covers the digit and the character after it.
        spannableString.setSpan(span, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); 
        mTextView.setText(spannableString);
    } 
    
    
  
    @Override 
    public void onFinish() { 
        mTextView.setText("获取验证码"); 
        mTextView.setClickable(true);//重新获得点击 
        mTextView.setTextColor(Color.parseColor("#f9a69d"));
        // Lets the caller chain an action onto the end of the countdown, passing the same TextView
        // as the clicked view.
        if(listener != null){
        	listener.onClick(mTextView);
        }
    } 

}
