package garvalor.mobile.platform.charts.spec.cardex;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 卡片绕 X 轴从 fromDegrees 转到 toDegrees，同时在它在卡片堆中的位置 (y, z) 与最前方
 * （上移 yOffset、z 为 0）之间移动；reverse 为 false 时移向最前方（展开），为 true 时移回原位（收起）。
 */
public class UFChartCardexRotateAnimation extends Animation {
	private final float mFromDegrees;
	private final float mToDegrees;
	private final float mCenterX;
	private final float mCenterY;
	private final float mY;
	private final float mZ;
	private final float mYOffset;
	private final boolean mReverse;
	private final Camera mCamera = new Camera();

	public UFChartCardexRotateAnimation(float fromDegrees, float toDegrees, float centerX, float centerY,
			float y, float z, float yOffset, boolean reverse) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		mCenterX = centerX;
		mCenterY = centerY;
		mY = y;
		mZ = z;
		mYOffset = yOffset;
		mReverse = reverse;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float degrees = mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime;
		float front = mReverse ? 1 - interpolatedTime : interpolatedTime;
		Matrix matrix = t.getMatrix();

		mCamera.save();
		mCamera.translate(0, mY + (mYOffset - mY) * front, mZ * (1 - front));
		mCamera.rotateX(degrees);
		mCamera.getMatrix(matrix);
		mCamera.restore();

		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
