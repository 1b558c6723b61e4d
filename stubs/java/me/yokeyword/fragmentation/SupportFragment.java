/*
 * Stand-in for the Fragmentation library's SupportFragment (me.yokeyword.fragmentation, a fork
 * that no registry serves; stubs/): each window is a fragment with a window id, started over the
 * current one in the same container. The back stack entry that starts a window is named by its
 * id, so popTo can find it.
 */
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;

public class SupportFragment extends Fragment {

	private String mWindowId = "root";

	public String getWindowId() {
		return mWindowId;
	}

	public void setWindowId(String windowId) {
		mWindowId = windowId;
	}

	/** shows the window over this one; back (or pop) returns here */
	public void start(SupportFragment toFragment) {
		begin(toFragment).hide(this).addToBackStack(toFragment.getWindowId()).commit();
	}

	/** shows the window in place of this one */
	public void startWithPop(SupportFragment toFragment) {
		begin(toFragment).remove(this).commit();
	}

	/** closes the top window */
	public void pop() {
		getFragmentManager().popBackStack();
	}

	/** closes the windows above the one with this id (and that one too if includeTarget) */
	public void popTo(Class<?> targetFragmentClass, String windowId, boolean includeTarget) {
		FragmentManager fm = getFragmentManager();
		Fragment target = fm.findFragmentByTag(windowId);
		if (!targetFragmentClass.isInstance(target))
			return;
		for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
			if (windowId.equals(fm.getBackStackEntryAt(i).getName())) {
				fm.popBackStack(windowId, includeTarget ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
				return;
			}
		}
		// the root window: everything above it goes
		if (fm.getBackStackEntryCount() > 0)
			fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	private FragmentTransaction begin(SupportFragment toFragment) {
		DefaultHorizontalAnimator anim = ((SupportActivity) getActivity()).getFragmentAnimator();
		return getFragmentManager().beginTransaction()
				.setCustomAnimations(anim.getEnter(), anim.getExit())
				.add(getId(), toFragment, toFragment.getWindowId());
	}
}
