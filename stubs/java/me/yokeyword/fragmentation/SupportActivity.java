/*
 * Stand-in for the Fragmentation library's SupportActivity (me.yokeyword.fragmentation, a fork
 * that no registry serves; stubs/): the calls the Summer windows make, done with real fragment
 * transactions on the support FragmentManager. It extends UMActivity, so that the Cordova
 * plugins can cast their activity to it.
 */
package me.yokeyword.fragmentation;

import com.galnovex.uap.um.core.UMActivity;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;

public class SupportActivity extends UMActivity {

	private DefaultHorizontalAnimator mAnimator = new DefaultHorizontalAnimator();

	/** the first window, in the container with this id; it is not on the back stack */
	public void loadRootFragment(int containerId, SupportFragment toFragment) {
		getSupportFragmentManager().beginTransaction()
				.add(containerId, toFragment, toFragment.getWindowId()).commit();
	}

	/** the animation of the windows started from now on */
	public void setFragmentAnimator(DefaultHorizontalAnimator animator) {
		mAnimator = animator;
	}

	DefaultHorizontalAnimator getFragmentAnimator() {
		return mAnimator;
	}
}
