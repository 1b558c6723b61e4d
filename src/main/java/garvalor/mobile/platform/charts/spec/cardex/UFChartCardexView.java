/*
 * Shows adapter items as a stack of cards tilted back in 3D. A vertical drag or fling turns the
 * stack over one card at a time, and a double tap rotates the front card flat. Touches go through
 * a GestureDetector, and both onScroll and the fling runnable feed pixel deltas into turnOverCard.
 * turnOverCard accumulates mYDistance, swaps views in at the front or back, and invalidates. On
 * each draw, getChildStaticTransformation asks calculate3DPosition about each child's slot (item
 * index minus mCurrentCardIndex) and builds a Camera matrix. mIsCardexMode is cleared when the
 * expand animation starts and set again after the shrink animation ends; while it is false,
 * touches are consumed without scrolling.
 */
package garvalor.mobile.platform.charts.spec.cardex;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.AdapterView;

import java.util.LinkedList;

public class UFChartCardexView extends AdapterView<UFChartCardexAdapter>
			implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener,
			Animation.AnimationListener {
	static final String TAG = "UFChartCardexView";
	/**
	 * States for mTouchState: startTouch sets CLICK, startScrollIfNeeded sets SCROLL once the
	 * finger leaves the threshold box, and endTouch returns to RESTING.
	 */
	private static final int TOUCH_STATE_RESTING = 0;
	private static final int TOUCH_STATE_CLICK = 1;
	private static final int TOUCH_STATE_SCROLL = 2;
	private int mTouchState = TOUCH_STATE_RESTING;

	/**
	 * Units for VelocityTracker.computeCurrentVelocity, so velocities are pixels per second; the
	 * two tolerances go to isAtRest to decide when the fling runnable stops.
	 */
	private static final int PIXELS_PER_SECOND = 1000;
	private static final float POSITION_TOLERANCE = .4f;
	private static final float VELOCITY_TOLERANCE = 0.5f;

	/**
	 * Half-width in pixels of the box around the down point that a move must leave before the
	 * gesture is intercepted; e.g. from a start of (100,200), a move to (105,215) intercepts
	 * because 215 > 210.
	 */
	private static final int TOUCH_SCROLL_THRESHOLD = 10;
	private static final int INVALID_INDEX = -1;
	/**
	 * Where addAndMeasureChild inserts a child: ABOVE puts it at index 0 as the front card, BELOW
	 * appends it at the back of the stack.
	 */
	private static final int LAYOUT_MODE_BELOW = 0;
	private static final int LAYOUT_MODE_ABOVE = 1;
	/**
	 * Resting tilt around the X axis for every card; calculate3DPosition subtracts from it while
	 * the front card is dragged, and the expand animation turns it to 0.
	 */
	private static final float DEFAULT_ROTATE_DEGREE = -60;//倾斜角度

	private String mTitle = "";

	private Camera mCamera = new Camera();
	private int mTouchStartX;
	private int mTouchStartY;
	private int mTouchTraceY;
	/**
	 * Adapter position of child 0, the front card; each child's slot is its item index minus this
	 * value.
	 */
	private int mCurrentCardIndex;

	/**
	 * Views removed from either end of the stack; getCachedView hands the oldest back to the
	 * adapter for reuse.
	 */
	private final LinkedList<View> mCachedItemViews = new LinkedList<View>();
	private UFChartCardexAdapter mAdapter;
	private int mMaxShowCardNum; // 可见卡片数
	/**
	 * Drag distance in pixels (100dp) that turns over one card; the Y, Z and angle formulas use
	 * mYDistance as a fraction of it.
	 */
	private int mPixelsPerFlip; // 卡片距离
	/**
	 * Drag accumulated since the last flip, positive when the finger moves down; turnOverCard cuts
	 * it back to a remainder after each flip.
	 */
	private float mYDistance; // 卡片移动方位
	/**
	 * Scratch result of calculate3DPosition, overwritten for each child during drawing.
	 */
	private Card3DPosition m3DPosition; // 卡片位置
	/**
	 * True until a card has been pulled in from the front during the current upward flip; it is
	 * cleared after that insert and set again at a full flip, so each upward flip inserts at most
	 * one card.
	 */
	private boolean mIsNewBorn; // 是否初始化状态
	private GestureDetector mGestureDetector;
	// 如果是卡片模式，这里为true。否则为false。
	public boolean mIsCardexMode;
	UFChartCardexRotateAnimation mExpandAnimation;
	UFChartCardexRotateAnimation mShrinkAnimation;
	/**
	 * Height taken from the first item's tag layout params, read once in addSubViewFromAdpter and
	 * passed to both rotation animations.
	 */
	private float mYOffset;

	private Rect mRect;

	public UFChartCardexView(Context context) {
		this(context, null);
	}

	/**
	 * Draws the children in reverse order, so child 0, the front card, is drawn last and sits on
	 * top of the cards behind it.
	 */
	@Override
	protected int getChildDrawingOrder(int childCount, int index) {
		return childCount - index - 1;
	}

	/**
	 * Computes each child's 3D placement on every draw. preTranslate moves the pivot to the origin
	 * before the camera matrix, and postTranslate moves it back. Returning true makes the
	 * framework apply the matrix.
	 */
	@Override
	protected boolean getChildStaticTransformation(View child, Transformation transformation) {
		transformation.clear();
		transformation.setTransformationType(Transformation.TYPE_MATRIX);

		// Center of the card's width and height
		float centerX = child.getWidth() / 2.0f;
		// Uses the full height, not half, so the tilt hinges on the card's bottom edge.
		float centerY = (float) child.getHeight();

		// Save camera
		mCamera.save();

		// Get the value of the static Tranformation's amtrix mutable
		// Tranformation mMatrix about to be set
		Matrix matrix = transformation.getMatrix();

		// Calculate the 3D values and apply to camera
		calculate3DPosition(((UFChartCardexItem) child).getIndex() - mCurrentCardIndex);

		// Shifts the card by the slot's y and z and tilts it by rotateXDegrees; z grows with the
		// slot, so deeper cards recede from the viewer.
		mCamera.translate(0, m3DPosition.y, m3DPosition.z);
		mCamera.rotateX(m3DPosition.rotateXDegrees);

		// Do the transformations
		mCamera.getMatrix(matrix);

		// Ccanter of the start card
		matrix.preTranslate(-centerX, -centerY);
		// Move the card to the center of this View
		matrix.postTranslate(centerX, centerY);

		// Restore camera
		mCamera.restore();
		return true;
	}

	/**
	 * Static transformations and custom drawing order must be enabled, or
	 * getChildStaticTransformation and getChildDrawingOrder are never called.
	 */
	public UFChartCardexView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
		setChildrenDrawingOrderEnabled(true);
		
		mCurrentCardIndex = 0;
		mMaxShowCardNum = 10;
		mPixelsPerFlip = dip2Px(100);

		mYDistance = 0;
		// default value
		m3DPosition = new Card3DPosition();
		
		// flag the newly apperaed node
		mIsNewBorn = true;
		
		mGestureDetector = new GestureDetector(this);
		// With long press off, a finger held still before dragging still gets onScroll callbacks.
		mGestureDetector.setIsLongpressEnabled(false);
		mIsCardexMode = true; // 默认显示卡片模式
		mExpandAnimation = null;
		mShrinkAnimation = null;
		mYOffset = 0;
		// Fling friction of .9 per update; see SimpleDynamics.
		setDynamics(new SimpleDynamics(.9f, .6f));
	}

	/**
	 * Resets to the first card and drops the cached views, since they came from the old adapter;
	 * requestLayout lets onLayout refill the empty view.
	 */
	@Override
	public void setAdapter(UFChartCardexAdapter adapter) {
		mAdapter = adapter;
		mCurrentCardIndex = 0;
		mCachedItemViews.clear();
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public UFChartCardexAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setSelection(int position) {
		throw new UnsupportedOperationException("Not supported");
	}

	@Override
	public View getSelectedView() {
		throw new UnsupportedOperationException("Not supported");
	}
	
	/**
	 * Takes the gesture from the children only once a move leaves the threshold box; up, cancel
	 * and any other action end the touch with zero velocity.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			intercepted = startScrollIfNeeded(ev);
			break;
		default:
			endTouch(0);
			break;
		}
		return intercepted;
	}

	/**
	 * Clears the drag offset and reads the final velocity in pixels per second for endTouch, which
	 * may start a fling.
	 */
	protected void onUp(MotionEvent e) {
		mYDistance = 0;
		invalidate();
		float yVelocity = 0;
		if (mVelocityTracker != null) {
			mVelocityTracker.addMovement(e);
			mVelocityTracker.computeCurrentVelocity(PIXELS_PER_SECOND);
			yVelocity = mVelocityTracker.getYVelocity();
		}
		endTouch(yVelocity);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = false;
		if (!mIsCardexMode) {
			// 非卡片模式，直接消费touch事件
			handled = true;
		} else {
			// With no cards there is nothing to scroll, so the touch passes on.
			if (getChildCount() == 0) {
				return false;
			}
			// The detector drives onDown and onScroll; up and cancel are handled here because the
			// detector has no callback for them.
			handled = mGestureDetector.onTouchEvent(ev);
			final int action = ev.getAction();
			if (action == MotionEvent.ACTION_UP) {
				onUp(ev);
			} else if (action == MotionEvent.ACTION_CANCEL) {
				onUp(ev);
			}
		}
		return handled;
	}

	/**
	 * Created once in endTouch and reused; startTouch removes any pending run, so a new touch
	 * stops a fling.
	 */
	private Runnable mDynamicsRunnable;

	@Override
	public boolean onDown(MotionEvent e) {
		startTouch(e);
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		if (mVelocityTracker != null)
			mVelocityTracker.addMovement(e2);

		// distanceY is the previous y minus the current y, so negating it gives a positive delta
		// when the finger moves down; the int cast drops sub-pixel moves.
		turnOverCard((int) -(distanceY));
		mTouchTraceY = (int) e2.getY();
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Ignores the parent's specs and always reports 320 x 520 dp.
		setMeasuredDimension(dip2Px(320), dip2Px(520));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter != null) {
			if (getChildCount() == 0) {
				// if all the views are removed, try reinitializing in order to fill the view
				int newCardNum = Math.min(mAdapter.getCount(), mMaxShowCardNum);
				// Appends cards back to front from the current index; e.g. with 25 items and index
				// 0 it adds positions 0 to 9, and with 4 items it adds 0 to 3.
				for (int index = mCurrentCardIndex; index < mCurrentCardIndex + newCardNum; index++) {
					addSubViewFromAdpter(index, LAYOUT_MODE_BELOW);
				}
			}
			positionItems();
			invalidate();
		}
	}
	
	/**
	 * Translation and tilt that calculate3DPosition computes for one slot; reset returns it to the
	 * origin at the default tilt.
	 */
	private class Card3DPosition {
		// slot坐标
		private float x;
		private float y;
		private float z;
		// 旋转角度
		private float rotateXDegrees;

		public void reset() {
			this.x = 0;
			this.y = 0;
			this.z = 0;
			this.rotateXDegrees = DEFAULT_ROTATE_DEGREE;
		}

		public float getRotateXDegrees() {
			return rotateXDegrees;
		}

		public void setX(float x) {
			this.x = x;
		}

		public float getX() {
			return x;
		}

		public void setY(float y) {
			this.y = y;
		}

		public float getY() {
			return y;
		}

		public void setZ(float z) {
			this.z = z;
		}

		public float getZ() {
			return z;
		}

		public void setRotateXDegrees(float degrees) {
			this.rotateXDegrees = degrees;
		}

		public Card3DPosition() {
			reset();
		}

		public void setParameters(float x, float y, float z, float degrees) {
			setX(x);
			setY(y);
			setZ(z);
			setRotateXDegrees(degrees);
		}

	}

	private VelocityTracker mVelocityTracker;
	private Dynamic mDynamics;

	/**
	 * Records the down point, cancels a running fling and starts a new velocity tracker.
	 */
	private void startTouch(MotionEvent ev) {
		mTouchStartX = (int) ev.getX();
		mTouchStartY = (int) ev.getY();
		mTouchTraceY = mTouchStartY;
		removeCallbacks(mDynamicsRunnable);
		mVelocityTracker = VelocityTracker.obtain();
		mVelocityTracker.addMovement(ev);
		mTouchState = TOUCH_STATE_CLICK;
	}

	/**
	 * Before the dynamics are replaced, the old one is set to its own position and velocity at the
	 * current time.
	 */
	public void setDynamics(Dynamic d) {
		if (mDynamics != null) {
			mDynamics.setState(mDynamics.getPosition(), mDynamics.getVelocity(),
					AnimationUtils.currentAnimationTimeMillis());
		}
		mDynamics = d;
	}
	
	/**
	 * Recycles the tracker and starts a fling only when there is room: a positive velocity (finger
	 * moving down) needs more than 3 children, and a negative one needs mCurrentCardIndex of at
	 * least 2.
	 */
	private void endTouch(float yVelocity) {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
		if (mDynamicsRunnable == null) {
			mDynamicsRunnable = new Runnable() {
				@Override
				public void run() {
					if (mDynamics == null) {
						return;
					}
					mDynamics.update(AnimationUtils.currentAnimationTimeMillis());
					// Turns velocity into a pixel step of velocity times 0.032 s, two 16 ms
					// frames; e.g. 1500 px/s gives 48 px.
					turnOverCard((int) (mDynamics.getVelocity() * 0.016f * 2f));
					// Reposts each frame until the dynamics are at rest, then clears the drag
					// offset so the cards settle into their slots.
					if (!mDynamics.isAtRest(VELOCITY_TOLERANCE, POSITION_TOLERANCE)) {
						post(this);
					} else {
						// remove scroll
						mYDistance = 0;
						invalidate();
					}
				}
			};
		}
		if (mDynamics != null
				&& (yVelocity > 0 && getChildCount() > 3 || yVelocity < 0 && mCurrentCardIndex >= 2)) {
			// Only the velocity matters here; the runnable never reads the position.
			mDynamics.setState(0, yVelocity, AnimationUtils.currentAnimationTimeMillis());
			post(mDynamicsRunnable);
		}
		mTouchState = TOUCH_STATE_RESTING;
	}

	/**
	 * Each update moves the position by velocity times dt/1000 seconds and multiplies velocity by
	 * the friction factor; at 0.9 the velocity falls to about 35% after 10 updates.
	 */
	class SimpleDynamics extends Dynamic {
		private float mFrictionFactor;
		private float mSnapToFactor;

		public SimpleDynamics(float frictionFactor, float snapToFactor) {
			mFrictionFactor = frictionFactor;
			mSnapToFactor = snapToFactor;
		}

		@Override
		protected void onUpdate(int dt) {
			mPosition += mVelocity * dt / 1000f;
			mVelocity *= mFrictionFactor;
		}
	}

	/**
	 * Adds deltaY to mYDistance and flips when a threshold is crossed. Downward, once it reaches
	 * mPixelsPerFlip, the front card is removed, a card is appended if the adapter has more, and
	 * the offset restarts from deltaY's remainder. Upward, at half a flip one card is inserted at
	 * the front, dropping the back card if the stack is full, and at a full flip the offset
	 * restarts.
	 */
	private void turnOverCard(int deltaY) {
		if (deltaY == 0)
		{
			return;
		}
		mYDistance += deltaY;

		if (mYDistance >= 0) {// 手指向下移动
			if (mCurrentCardIndex < mAdapter.getCount() - 1) {
				if (mYDistance >= mPixelsPerFlip) {
					// the top of deque will be swipped out of the screen
					removeTheMostFrontView();

					if ((mCurrentCardIndex + getChildCount()) < mAdapter
							.getCount()) {
						// a new card from the back will be swiped into the screen
						insertOneViewFromBack();
					}

					// E.g. with mPixelsPerFlip 300, an offset of 280 plus a delta of 30 reaches
					// 310, so the card flips and the offset becomes 30 % 300 = 30.
					mYDistance = deltaY % mPixelsPerFlip;
				}
			} else {
				// At the last card the remainder keeps its sign and stays under 8 px; e.g. 13 % 8
				// = 5.
				mYDistance %= 8;
			}
		} else {// 手指向上移动
			if (mCurrentCardIndex == 0) {
				// At the first card, upward pulls stay within 12 px; e.g. -20 % 12 = -8.
				mYDistance %= 12;
			} else {
				// a new card from the front will be swiped into the screen
				if ((mYDistance <= -mPixelsPerFlip / 2) && mIsNewBorn) {
					// When the scroll distance is equal to flip_height of half
					if (getChildCount() == mMaxShowCardNum) {
						// the most back card far from the screen will be removed
						removeTheMostBackView();
					}
					insertOneViewFromFront();
					mIsNewBorn = false;
				}
				// A new card will be scroll in the screen
				if (mYDistance <= -mPixelsPerFlip) {
					mYDistance = deltaY % mPixelsPerFlip;
					// Indicating the new card will be scroll in the screen is scrolling
					mIsNewBorn = true;
				}
			}
		}
		invalidate();
	}

	/**
	 * Returns true and enters SCROLL once either coordinate is more than TOUCH_SCROLL_THRESHOLD
	 * from the down point; points on the boundary count as inside.
	 */
	private boolean startScrollIfNeeded(MotionEvent ev) {
		final int xPos = (int) ev.getX();
		final int yPos = (int) ev.getY();
		boolean scroll;
		if (xPos >= mTouchStartX - TOUCH_SCROLL_THRESHOLD
				&& xPos <= mTouchStartX + TOUCH_SCROLL_THRESHOLD
				&& yPos >= mTouchStartY - TOUCH_SCROLL_THRESHOLD
				&& yPos <= mTouchStartY + TOUCH_SCROLL_THRESHOLD) {
			scroll = false;
		} else {
			mTouchState = TOUCH_STATE_SCROLL;
			scroll = true;
		}
		return scroll;
	}

	/**
	 * Returns the index of the child that contains the coordinates given.
	 * 
	 * @param x
	 *            X-coordinate of the point
	 * @param y
	 *            Y-coordinate of the point
	 * @return The index of the child that contains (x, y). If no child is found
	 *         then it returns INVALID_INDEX
	 */
	private int getContainingChildIndex(int x, int y) {
		if (mRect == null) {
			mRect = new Rect();
		}
		for (int index = getChildCount() - 1; index >= 0; index--) {
			getChildAt(index).getHitRect(mRect);
			if (mRect.contains(x, y)) {
				return index;
			}
		}
		return INVALID_INDEX;
	}

	private void clickChildAt(int x, int y) {
		final int index = getContainingChildIndex(x, y);
		if (index != INVALID_INDEX) {
			getChildAt(index);
		}
	}
	
	/**
	 * remove the first view in the current scene
	 */
	private void removeTheMostFrontView() {
		int childCount = getChildCount();
		// Keeps at least one child and never moves past the last adapter item.
		if (mCurrentCardIndex == mAdapter.getCount() - 1 || childCount <= 1) {
			return;
		}
		View oldestChild = getChildAt(0);
		if (oldestChild != null) {
			removeViewInLayout(oldestChild);
			childCount--;
			// cache this view in the cached View List
			mCachedItemViews.addLast(oldestChild);
			// Child 0 now holds the next position, so the index advances with the removal.
			mCurrentCardIndex++;
		}
	}

	/**
	 * Appends the position just past the last child, if the adapter has it.
	 */
	protected void insertOneViewFromBack() {
		if ((mCurrentCardIndex + getChildCount()) < mAdapter.getCount()) {
			addSubViewFromAdpter(mCurrentCardIndex + getChildCount(),
					LAYOUT_MODE_BELOW);
		}
	}

	/**
	 * Drops the deepest card; mCurrentCardIndex stays the same because the front card does not
	 * change.
	 */
	private void removeTheMostBackView() {
		int childCount = getChildCount();
		if (mCurrentCardIndex == mAdapter.getCount() - 1 || childCount <= 1) {
			return;
		}
		View newestChild = getChildAt(childCount - 1);
		if (newestChild != null) {
			removeViewInLayout(newestChild);
			childCount--;
			// cache this view in the cached View List
			mCachedItemViews.addLast(newestChild);
		}
	}

	void addSubViewFromAdpter(int position, int layoutMode) {
		// The adapter gets a cached view for reuse, and its result is cast to UFChartCardexItem,
		// so it must return that type.
		UFChartCardexItem view = (UFChartCardexItem) mAdapter.getView(position, getCachedView(), this);
		// 下一个section，必须增加标题
		if (mYOffset == 0) {
			mYOffset = view.tag.getLayoutParams().height;
		}
		// Items of view type 1001 show their title and tag; the rest hide them with INVISIBLE,
		// which keeps the card's layout size.
		boolean isSection = mAdapter.getItemViewType(position) == 1001;
		if (isSection) {
			view.title.setVisibility(View.VISIBLE);
			view.tag.setVisibility(View.VISIBLE);
			view.title.setText(mAdapter.getTitleForSection(position));
		} else {
			view.title.setVisibility(View.INVISIBLE);
			view.tag.setVisibility(View.INVISIBLE);
		}
		addAndMeasureChild(view, layoutMode);
	}

	/**
	 * Inserts the previous position as child 0, then moves the index back so child 0 and the index
	 * still match.
	 */
	protected void insertOneViewFromFront() {
		if (mCurrentCardIndex > 0) {
			addSubViewFromAdpter(mCurrentCardIndex - 1, LAYOUT_MODE_ABOVE);
			mCurrentCardIndex--;
		}
	}

	/**
	 * Adds the child to this view and measures it to the full width.
	 * 
	 * @param child
	 *            The view to add.
	 * @param layoutMode
	 *            either LAYOUT_MODE_ABOVE or LAYOUT_MODE_BELOW.
	 */
	private void addAndMeasureChild(final View child, int layoutMode) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
		}

		// -1 appends the child at the end.
		final int index = layoutMode == LAYOUT_MODE_ABOVE ? 0 : -1;
		addViewInLayout(child, index, params, true);

		final int itemWidth = getWidth();
		// Builds an exact spec of this view's width; the height is left unconstrained.
		child.measure(MeasureSpec.EXACTLY | itemWidth, MeasureSpec.UNSPECIFIED);
	}

	/**
	 * Gives every child the same box, 120dp from the top and centred horizontally; the stacked
	 * look comes only from the static transformation.
	 */
	private void positionItems() {
		int top = dip2Px(120);
		for (int index = 0; index < getChildCount(); index++) {
			View child = getChildAt(index);

			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();

			int left = (getWidth() - width) / 2;

			child.layout(left, top, left + width, top + height);
		}
	}

	/**
	 * Returns null when the cache is empty, and the adapter then creates a new view.
	 */
	private View getCachedView() {
		if (mCachedItemViews.size() != 0) {
			return mCachedItemViews.removeFirst();
		}
		return null;
	}

	/**
	 * Linear in the slot minus the drag fraction: the base is 100dp below 240 dpi, otherwise 30dp,
	 * plus 60dp per slot. E.g. slot 2 with half a flip of drag gives 1.5 slots, so base plus 90dp.
	 */
	private float calculateY(int slotIndex) {
		return getContext().getResources().getDisplayMetrics().densityDpi < 240
				? dip2Px(100) + dip2Px(60)
						* (slotIndex - mYDistance / mPixelsPerFlip)
				: dip2Px(30) + dip2Px(60)
						* (slotIndex - mYDistance / mPixelsPerFlip);
	}

	/**
	 * Depth grows with the slot: below 240 dpi it is 300dp plus 52 pixels per slot, otherwise
	 * 350dp plus 35dp per slot, and the same drag fraction slides each card toward the next slot.
	 */
	private float calculateZ(int slotIndex) {
		return getContext().getResources().getDisplayMetrics().densityDpi < 240
				? dip2Px(300) + 52
						* (slotIndex - mYDistance / mPixelsPerFlip)
				: dip2Px(350) + dip2Px(35)
						* (slotIndex - mYDistance / mPixelsPerFlip);
	}

	private void calculate3DPosition(int slotIndex) {
		m3DPosition.reset();

		// While dragging upward, the deepest visible slot gets only its y offset, with no depth
		// and no tilt.
		if (slotIndex == (mMaxShowCardNum - 1)) {
			if (mYDistance < 0) {
				m3DPosition.setY(calculateY(slotIndex));
				return;
			}
			m3DPosition.setParameters(0, calculateY(slotIndex),
					calculateZ(slotIndex), DEFAULT_ROTATE_DEGREE);
			return;
		}
		// Middle slots always rest at the default tilt.
		if (slotIndex < (mMaxShowCardNum - 1) && slotIndex > 0) {
			m3DPosition.setParameters(0, calculateY(slotIndex),
					calculateZ(slotIndex), DEFAULT_ROTATE_DEGREE);
			return;
		}

		// Slot 0 or below before any front insert in this flip: a downward drag tips it 60° per
		// flip beyond -60°; e.g. half a flip gives -90°.
		if (mIsNewBorn) {
			if (mYDistance < 0)
			{
				m3DPosition.setParameters(0, calculateY(slotIndex),
						calculateZ(slotIndex), DEFAULT_ROTATE_DEGREE);
			}
			else
			{
				m3DPosition.setParameters(0, calculateY(slotIndex),
						calculateZ(slotIndex), DEFAULT_ROTATE_DEGREE - mYDistance / mPixelsPerFlip
						* 60);
			}
			return;
		}
		
		// After the front insert, the card stays at the default tilt for the first half of an
		// upward flip.
		if (mYDistance < 0 && mYDistance > -mPixelsPerFlip / 2) {
			m3DPosition.setParameters(0, calculateY(slotIndex),
					calculateZ(slotIndex), DEFAULT_ROTATE_DEGREE);
			return;
		}
		// From half to a full upward flip, the card swings back: at -P/2 it is at -90°, and at -P
		// it is at -60°.
		if (mYDistance <= (-mPixelsPerFlip / 2)) {
			m3DPosition.setParameters(0, calculateY(slotIndex),
					calculateZ(slotIndex), DEFAULT_ROTATE_DEGREE
							- (mPixelsPerFlip + mYDistance) / mPixelsPerFlip
							* 60);
			return;
		}

		m3DPosition.setParameters(0, calculateY(slotIndex),
				calculateZ(slotIndex), DEFAULT_ROTATE_DEGREE - mYDistance / mPixelsPerFlip
						* 60);
	}
	
	/**
	 * Builds the expand animation once, from -60° to flat over 1 s with acceleration, using slot
	 * 0's y and z at that time, and starts it on the front card; fillAfter keeps the flat pose.
	 */
	private void applyExpandRotation() {
		// Center of the card's width and height
		float centerX = getWidth() / 2.0f;
		float centerY = (float) getHeight();

		if (mExpandAnimation == null) {
			mExpandAnimation = new UFChartCardexRotateAnimation(DEFAULT_ROTATE_DEGREE, 0,
					centerX, centerY, calculateY(0), calculateZ(0), mYOffset, false);
			mExpandAnimation.setDuration(1000);
			mExpandAnimation.setFillAfter(true);
			mExpandAnimation.setInterpolator(new AccelerateInterpolator());
			mExpandAnimation.setAnimationListener(this);
		}
		UFChartCardexItem first = null;
		if (getChildCount() > 0) {
			first = (UFChartCardexItem) getChildAt(0);
		}
		first.startAnimation(mExpandAnimation);
	}
	
	/**
	 * Reverse of the expand, from flat back to -60°; when it ends, onAnimationEnd restores card
	 * mode.
	 */
	public void applyShrinkRotation() {
		// Center of the card's width and height
		float centerX = getWidth() / 2.0f;
		float centerY = (float) getHeight();

		if (mShrinkAnimation == null) {
			calculate3DPosition(0);
			mShrinkAnimation = new UFChartCardexRotateAnimation(0, DEFAULT_ROTATE_DEGREE,
					centerX, centerY, calculateY(0), calculateZ(0), mYOffset, true);
			mShrinkAnimation.setDuration(1000);
			mShrinkAnimation.setFillAfter(true);
			mShrinkAnimation.setInterpolator(new AccelerateInterpolator());
			mShrinkAnimation.setAnimationListener(this);
		}
		
		// first element
		UFChartCardexItem first = null;
		if (getChildCount() > 0) {
			first = (UFChartCardexItem) getChildAt(0);
		}
		first.startAnimation(mShrinkAnimation);
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		//双击时，获得该点的坐标
		float x = e.getX();
		float y = e.getY();
		Log.d("Double Tap", "Tapped at: (" + x + "," + y + ")");
		// The tapped point is only logged; the expand always runs on child 0.
		applyExpandRotation();
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}
	
	/**
	 * 图表旋转过程回调
	 */
	@Override
	public void onAnimationStart(Animation animation) {
		// Leaving card mode as the expand starts makes onTouchEvent consume touches without
		// scrolling while the card lies flat.
		if (animation == mExpandAnimation) {
			mIsCardexMode = false;
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {

		// After the expand, plays a click and notifies the listener, but only when one is set.
		if (mExpandAnimation == animation) {
			// 发出通知
			if (mOnExpandListener != null) {
				playSoundEffect(SoundEffectConstants.CLICK);
				mOnExpandListener.afterExpand(this);
			}
		}
		if (mShrinkAnimation == animation) {
			// reset expand from start
			UFChartCardexItem first = null;
			if (getChildCount() > 0) {
				first = (UFChartCardexItem) getChildAt(0);
			}
			// Starts and then clears the expand animation on the front card, removing its
			// filled-after transform before card mode returns.
			first.startAnimation(mExpandAnimation);
			first.clearAnimation();
			mIsCardexMode = true;
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	/**
	 * Listener that onAnimationEnd calls after the expand finishes.
	 */
	public void setOnExpandListener(OnExpandListener onExpandListener) {
		mOnExpandListener = onExpandListener;
	}

	protected OnExpandListener mOnExpandListener;

	/**
	 * Receives this view once the front card has rotated flat.
	 */
	public interface OnExpandListener {
		public void afterExpand(View view);
	}

	/**
	 * Converts dp to pixels with the display density and truncates; e.g. 100dp at density 2.75
	 * gives 275.
	 */
	private int dip2Px(int value) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();

		float px = TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, metrics);
		return (int) px;
	}
}
