package garvalor.mobile.platform.charts.spec.cardex;

/** 滑动的位置与速度，由子类的 onUpdate 按经过的时间推进。 */
public abstract class Dynamic {
	protected float mPosition;
	protected float mVelocity;
	private long mLastTime;

	public void setState(float position, float velocity, long now) {
		mPosition = position;
		mVelocity = velocity;
		mLastTime = now;
	}

	public float getPosition() {
		return mPosition;
	}

	public float getVelocity() {
		return mVelocity;
	}

	public void update(long now) {
		onUpdate((int) (now - mLastTime));
		mLastTime = now;
	}

	/** 位置没有上下限，所以只看速度是否已小于 velocityTolerance。 */
	public boolean isAtRest(float velocityTolerance, float positionTolerance) {
		return Math.abs(mVelocity) < velocityTolerance;
	}

	protected abstract void onUpdate(int dt);
}
