// Stand-in for AndEngine (GLES2), which no registry here serves: only what this project calls; it renders nothing.
package org.andengine.engine.camera;

import org.andengine.engine.camera.hud.HUD;

/** A camera whose centre eases toward its target at its maximum velocity, kept within its bounds when they are on. */
public class SmoothCamera {
	private final float mMaxVelocityX, mMaxVelocityY;
	private float mWidth, mHeight, mCenterX, mCenterY, mTargetCenterX, mTargetCenterY;
	private float mBoundsXMin, mBoundsYMin, mBoundsXMax, mBoundsYMax;
	private boolean mBoundsEnabled, mResizeOnSurfaceSizeChanged;
	private HUD mHUD;

	public SmoothCamera(float pX, float pY, float pWidth, float pHeight, float pMaxVelocityX, float pMaxVelocityY,
			float pMaxZoomFactorChange) {
		mWidth = pWidth;
		mHeight = pHeight;
		mMaxVelocityX = pMaxVelocityX;
		mMaxVelocityY = pMaxVelocityY;
		setCenterDirect(pX + pWidth / 2, pY + pHeight / 2);
	}

	public float getCenterX() {
		return mCenterX;
	}

	public float getCenterY() {
		return mCenterY;
	}

	public float getXMin() {
		return mCenterX - mWidth / 2;
	}

	public float getYMin() {
		return mCenterY - mHeight / 2;
	}

	/** Sets the target that the centre eases toward. */
	public void setCenter(float pCenterX, float pCenterY) {
		mTargetCenterX = pCenterX;
		mTargetCenterY = pCenterY;
	}

	public void setCenterDirect(float pCenterX, float pCenterY) {
		setCenter(pCenterX, pCenterY);
		mCenterX = pCenterX;
		mCenterY = pCenterY;
		ensureInBounds();
	}

	public void setBoundsEnabled(boolean pBoundsEnabled) {
		mBoundsEnabled = pBoundsEnabled;
	}

	public void setBounds(float pXMin, float pYMin, float pXMax, float pYMax) {
		mBoundsXMin = pXMin;
		mBoundsYMin = pYMin;
		mBoundsXMax = pXMax;
		mBoundsYMax = pYMax;
	}

	public void setResizeOnSurfaceSizeChanged(boolean pResizeOnSurfaceSizeChanged) {
		mResizeOnSurfaceSizeChanged = pResizeOnSurfaceSizeChanged;
	}

	public void setSurfaceSize(int pX, int pY, int pWidth, int pHeight) {
		if (mResizeOnSurfaceSizeChanged) {
			mWidth = pWidth;
			mHeight = pHeight;
		}
	}

	public HUD getHUD() {
		return mHUD;
	}

	public void setHUD(HUD pHUD) {
		mHUD = pHUD;
	}

	public void onUpdate(float pSecondsElapsed) {
		mCenterX = approach(mCenterX, mTargetCenterX, mMaxVelocityX * pSecondsElapsed);
		mCenterY = approach(mCenterY, mTargetCenterY, mMaxVelocityY * pSecondsElapsed);
		ensureInBounds();
		if (mHUD != null) {
			mHUD.onUpdate(pSecondsElapsed);
		}
	}

	private static float approach(float pFrom, float pTo, float pStep) {
		return pFrom < pTo ? Math.min(pFrom + pStep, pTo) : Math.max(pFrom - pStep, pTo);
	}

	private void ensureInBounds() {
		if (mBoundsEnabled) {
			mCenterX = bound(mCenterX, mBoundsXMin, mBoundsXMax, mWidth);
			mCenterY = bound(mCenterY, mBoundsYMin, mBoundsYMax, mHeight);
		}
	}

	/** Keeps the view inside [pMin, pMax]; a range narrower than the view keeps it centred on the range. */
	private static float bound(float pCenter, float pMin, float pMax, float pSize) {
		if (pMax - pMin < pSize) {
			return (pMin + pMax) / 2;
		}
		return Math.max(pMin + pSize / 2, Math.min(pMax - pSize / 2, pCenter));
	}
}
