package com.draveto.summer.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import org.apache.cordova.CallbackContext;

/**
 * 动画结束时回调页面
 */
public class AnimationEndCallback extends AnimatorListenerAdapter {

	private final CallbackContext mCallback;

	public AnimationEndCallback(CallbackContext callback) {
		mCallback = callback;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		mCallback.success();
	}
}
