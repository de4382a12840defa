// Stand-in for AndEngine (GLES2), which no registry here serves: only what this project calls; it renders nothing.
package org.andengine.extension.ui.livewallpaper;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import org.andengine.engine.camera.SmoothCamera;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.IGameInterface;

/**
 * The game's life cycle inside a wallpaper: engine options when the service is created; resources, scene and
 * populate once a surface exists; engine updates on the main looper while visible; touches to _onTouch.
 */
public abstract class BaseLiveWallpaperService extends WallpaperService implements IGameInterface {
	private static final long FRAME_MILLIS = 16;

	/** AndEngine's engine; in this class the bare name Engine is WallpaperService.Engine. */
	protected org.andengine.engine.Engine mEngine;

	@Override
	public void onCreate() {
		super.onCreate();
		mEngine = new org.andengine.engine.Engine(onCreateEngineOptions());
	}

	@Override
	public Engine onCreateEngine() {
		return new LiveWallpaperEngine();
	}

	public org.andengine.engine.Engine getEngine() {
		return mEngine;
	}

	public TextureManager getTextureManager() {
		return mEngine.getTextureManager();
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return mEngine.getVertexBufferObjectManager();
	}

	public void onSurfaceChanged(GLState pGLState, int pWidth, int pHeight) {
	}

	/** Gives the touch to the HUD's touch areas in screen coordinates, else to the scene's in scene coordinates. */
	public void _onTouch(MotionEvent pEvent) {
		TouchEvent touch = new TouchEvent(pEvent.getAction());
		SmoothCamera camera = mEngine.getCamera();
		if (!camera.getHUD().onSceneTouchEvent(touch, pEvent.getX(), pEvent.getY()) && mEngine.getScene() != null) {
			mEngine.getScene().onSceneTouchEvent(touch, pEvent.getX() + camera.getXMin(),
					pEvent.getY() + camera.getYMin());
		}
	}

	private class LiveWallpaperEngine extends Engine implements Runnable {
		private final Handler mHandler = new Handler(Looper.getMainLooper());
		private long mLastFrame;

		@Override
		public void onSurfaceCreated(SurfaceHolder pHolder) {
			super.onSurfaceCreated(pHolder);
			if (mEngine.getScene() != null) {
				return;
			}
			try {
				onCreateResources(() -> {
				});
				onCreateScene(mEngine::setScene);
				onPopulateScene(mEngine.getScene(), () -> {
				});
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder pHolder, int pFormat, int pWidth, int pHeight) {
			super.onSurfaceChanged(pHolder, pFormat, pWidth, pHeight);
			BaseLiveWallpaperService.this.onSurfaceChanged(new GLState(), pWidth, pHeight);
		}

		@Override
		public void onVisibilityChanged(boolean pVisible) {
			mHandler.removeCallbacks(this);
			if (pVisible) {
				mLastFrame = SystemClock.uptimeMillis();
				mHandler.postDelayed(this, FRAME_MILLIS);
			}
		}

		@Override
		public void onTouchEvent(MotionEvent pEvent) {
			_onTouch(pEvent);
		}

		@Override
		public void onDestroy() {
			mHandler.removeCallbacks(this);
			super.onDestroy();
		}

		/** One frame of the elapsed time, then the next in about a sixtieth of a second. */
		@Override
		public void run() {
			long now = SystemClock.uptimeMillis();
			mEngine.getEngineLock().lock();
			try {
				mEngine.onUpdate((now - mLastFrame) / 1000f);
			} finally {
				mEngine.getEngineLock().unlock();
			}
			mLastFrame = now;
			mHandler.postDelayed(this, FRAME_MILLIS);
		}
	}
}
