/*
 * Stand-in for the Fragmentation library's DefaultHorizontalAnimator (me.yokeyword.fragmentation,
 * not served; stubs/): the window animation as the framework's animation resources. Type "none"
 * has none, "fade" fades, any other type slides horizontally; the duration is the resources' own.
 */
package me.yokeyword.fragmentation.anim;

public class DefaultHorizontalAnimator {

	private int enter = android.R.anim.slide_in_left;
	private int exit = android.R.anim.slide_out_right;

	public void setAnimation(String type, String subType, String duration) {
		if ("none".equals(type)) {
			enter = exit = 0;
		} else if ("fade".equals(type)) {
			enter = android.R.anim.fade_in;
			exit = android.R.anim.fade_out;
		}
	}

	public int getEnter() {
		return enter;
	}

	public int getExit() {
		return exit;
	}
}
