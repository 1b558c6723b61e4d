package com.galnovex.uap.um.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.util.DisplayMetrics;
import android.view.View;

import org.json.JSONObject;

/**
 * 按页面的动画参数 {type, subType, duration(毫秒)} 建 view 的入场动画：
 * type "none" 无变化，"fade" 渐显，其余(push、movein…)按 subType 从右(缺省)、左、上、下移入
 */
public class AnimatorFactory {

	public static Animator getAnimator(JSONObject animation, View view) {
		String type = animation.optString("type");
		String subType = animation.optString("subType", "from_right");
		DisplayMetrics dm = view.getResources().getDisplayMetrics();
		String property = "translationX";
		float from = dm.widthPixels;
		if ("none".equals(type) || "fade".equals(type)) {
			property = "alpha";
			from = "none".equals(type) ? 1 : 0;
		} else if ("from_left".equals(subType)) {
			from = -dm.widthPixels;
		} else if ("from_top".equals(subType)) {
			property = "translationY";
			from = -dm.heightPixels;
		} else if ("from_bottom".equals(subType)) {
			property = "translationY";
			from = dm.heightPixels;
		}
		Animator anim = ObjectAnimator.ofFloat(view, property, from, "alpha".equals(property) ? 1 : 0);
		anim.setDuration(animation.optLong("duration", 300));
		return anim;
	}
}
