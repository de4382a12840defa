/*
 * Plays the system's side of a live wallpaper under Robolectric. show creates the service's
 * wallpaper engine, gives it a surface the size of the display and makes it visible. frames then
 * advances the main looper's clock so that queued frames run. The visibility change posts the
 * first frame, so frames has nothing to run before show. start builds a service with saved or
 * default settings, runs two seconds of frames and prints the state that results.
 */
package com.dalvanix.drops.wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.time.Duration;

import org.andengine.engine.camera.SmoothCamera;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: does the system's part for the wallpaper under Robolectric and prints what it shows.
 * Run it with: mvn -B -q test -Dtest=WallpaperStart
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperStart {

	/** Takes the service's wallpaper engine, gives it a surface of the display's size and makes it visible. */
	static WallpaperService.Engine show(LiveWallpaperService service) {
		DisplayMetrics metrics = new DisplayMetrics();
		service.getSystemService(WindowManager.class).getDefaultDisplay().getMetrics(metrics);
		// The calls follow the system's order. Surface creation builds resources and scene once,
		// the size call reaches the service's onSurfaceChanged, and visibility schedules the first
		// frame 16 ms later.
		WallpaperService.Engine engine = service.onCreateEngine();
		engine.onSurfaceCreated(null);
		engine.onSurfaceChanged(null, PixelFormat.RGBA_8888, metrics.widthPixels, metrics.heightPixels);
		engine.onVisibilityChanged(true);
		return engine;
	}

	static void frames(long millis) {
		// idleFor moves the paused main looper's clock ahead and runs every task that falls due.
		// Each frame reposts itself 16 ms on, so 20 ms runs one frame and 2000 ms runs 125.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void start() {
		LiveWallpaperService service = Robolectric.buildService(LiveWallpaperService.class).create().get();
		show(service);
		frames(2000);
		System.out.println("Surface " + service.screenWidth + "x" + service.screenHeight);
		System.out.println("Background " + service.spriteBkg_back.getTextureRegion().getTexture().getTextureAtlasSources()
				+ " " + service.spriteBkg_back.getWidth() + "x" + service.spriteBkg_back.getHeight());
		// A non-null effect is taken to be a TouchShine, and a disabled effect or layer prints as
		// off.
		System.out.println("Touch effect " + (service.touchEffect == null ? "off"
				: service.touchEffect.getClass().getSimpleName() + " style " + ((TouchShine) service.touchEffect).style));
		System.out.println("Rain " + (service.particleRain == null ? "off" : service.particleRain.getChildCount() + " drops"));
		for (int i = 0; i < 6; i++) {
			ParticleFireflies layer = service.fireflies[i];
			System.out.println("Drop layer " + (i + 1) + ": " + (layer == null ? "off" : layer.getChildCount() + " drops"));
		}
		System.out.println("Settings icon at " + service.sprite_sett.getX() + "," + service.sprite_sett.getY()
				+ ", turned " + service.sprite_sett.getRotation() + " degrees");
		SmoothCamera camera = service.getEngine().getCamera();
		System.out.println("Camera centre " + camera.getCenterX() + "," + camera.getCenterY());
	}
}
