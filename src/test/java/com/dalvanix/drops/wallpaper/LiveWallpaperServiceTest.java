/*
 * Drives the wallpaper service under Robolectric. Each test builds a fresh service and may first
 * write settings into the service's preferences file. It then uses WallpaperStart.show to create,
 * size and reveal the wallpaper engine, and frames to run engine updates on the main looper.
 * Assertions read the service's fields, the scene and HUD trees and the camera. Settings written
 * before show shape the first build, and settings written afterwards test how the running
 * wallpaper reacts.
 */
package com.dalvanix.drops.wallpaper;

import static com.dalvanix.drops.wallpaper.WallpaperStart.frames;
import static com.dalvanix.drops.wallpaper.WallpaperStart.show;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.XmlResourceParser;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;

import org.andengine.engine.camera.SmoothCamera;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperServiceTest {

	private ServiceController<LiveWallpaperService> controller;
	private LiveWallpaperService service;
	private SharedPreferences prefs;

	@Before
	public void createService() {
		// create() runs onCreate, which builds the AndEngine engine from the service's engine
		// options; no surface or scene exists until show.
		controller = Robolectric.buildService(LiveWallpaperService.class).create();
		service = controller.get();
		// This is the same file that WallpaperPreference writes to; mode 0 is private. Writes made
		// here before show decide the first build.
		prefs = service.getSharedPreferences(service.SHARED_PREFS_NAME, 0);
	}

	private Scene scene() {
		return service.getEngine().getScene();
	}

	private SmoothCamera camera() {
		return service.getEngine().getCamera();
	}

	/**
	 * A zero down time and event time are enough. onTouchEvent passes the event to _onTouch, which
	 * offers it to the HUD's touch areas at x, y as screen coordinates, and only then to the
	 * scene's areas, shifted by the camera's left and top edges.
	 */
	private static void touch(WallpaperService.Engine engine, int action, float x, float y) {
		engine.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/**
	 * Counts only direct children, and instances of subclasses of type count too.
	 */
	private static int count(Entity parent, Class<?> type) {
		int n = 0;
		for (int i = 0; i < parent.getChildCount(); i++) {
			n += type.isInstance(parent.getChildByIndex(i)) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void startBuildsSceneAndHudFromDefaultSettings() {
		show(service);
		int h = service.screenHeight;
		assertEquals("[gfx/rain_season_raindrops_background14.jpg]",
				service.spriteBkg_back.getTextureRegion().getTexture().getTextureAtlasSources().toString());
		// The background is 1.25 screen heights wide, so a height of 800 gives a width of 1000.
		assertEquals(h * 1.25f, service.spriteBkg_back.getWidth(), 0);
		assertSame(scene(), service.spriteBkg_back.getParent());
		assertSame(scene(), service.touchEffect.getParent());
		assertEquals(55, service.touchEffect.getZIndex());
		assertSame(service.mhud, service.sprite_sett.getParent());
		// h is an int, so these divide as integers: for h = 800 the icon sits at 10, 32 on the
		// HUD, fixed to the screen.
		assertEquals(h / 80, service.sprite_sett.getX(), 0);
		assertEquals(h / 25, service.sprite_sett.getY(), 0);
		assertEquals(6, count(service.mhud, ParticleFireflies.class));
		// Index 5 is the sixth layer, holding the default quantity of 50 drops.
		assertEquals(50, service.fireflies[5].getChildCount());
		assertSame(service.mhud, service.particleRain.getParent());
	}

	@Test
	public void framesTurnIconDriftDropsAndLetRainFallBackToTheTop() {
		show(service);
		Entity drop = service.particleRain.getChildByIndex(0);
		float dropY = drop.getY(), layerX = service.fireflies[0].getChildByIndex(0).getX();
		// frames(20) runs a single frame, at 16 ms. The drop has either fallen further or, having
		// passed the bottom, been put back at minus its own height.
		frames(20);
		assertTrue(drop.getY() > dropY || drop.getY() < 0);
		boolean returned = false;
		// About one more second passes. Rain falls one to two screen heights a second, so the drop
		// must pass the bottom and come back, which shows as y getting smaller.
		for (int i = 0; i < 50; i++) {
			dropY = drop.getY();
			frames(20);
			returned |= drop.getY() < dropY;
		}
		assertTrue(returned);
		assertTrue(service.sprite_sett.getRotation() > 30);
		assertNotEquals(layerX, service.fireflies[0].getChildByIndex(0).getX(), 0);
	}

	@Test
	public void touchShowsShineOfItsStyleAtScenePointThenFades() {
		prefs.edit().putString("touchcolor", "3").commit();
		WallpaperService.Engine engine = show(service);
		// Shifts the view 100 to the right, so the scene point under a screen touch lies 100
		// further right.
		camera().setCenterDirect(camera().getCenterX() + 100, camera().getCenterY());
		// This point is taken to be off the settings icon, so the HUD declines the touch and the
		// scene gets x = 120 + 100 = 220.
		touch(engine, MotionEvent.ACTION_DOWN, 120, 200);
		Entity shine = service.touchEffect.getChildByIndex(0);
		// The shine is placed at x minus half its size, so its centre lands back on 220.
		assertEquals(220, shine.getX() + ((Sprite) shine).getWidth() / 2, 0.01);
		assertArrayEquals(TouchShine.STYLE_COLORS[3], new float[] { shine.getRed(), shine.getGreen(), shine.getBlue() }, 0);
		// A shine lives one second, so by 1.2 s it has detached itself.
		frames(1200);
		assertEquals(0, service.touchEffect.getChildCount());
	}

	@Test
	public void rainFollowsItsSetting() throws Exception {
		prefs.edit().putBoolean("rainpref", false).commit();
		show(service);
		assertNull(service.particleRain);
		assertEquals(0, count(service.mhud, ParticleRain.class));
		// Turning rain on takes effect as soon as commit returns, without any frame being run.
		prefs.edit().putBoolean("rainpref", true).commit();
		assertEquals(1, count(service.mhud, ParticleRain.class));
		// An engine thread mid-frame holds the engine lock: the change waits until it lets go.
		CountDownLatch held = new CountDownLatch(1);
		// This task plays an engine frame on another thread: it holds the engine lock, signals
		// once it has it, and counts the rain layers after 300 ms.
		FutureTask<Integer> frame = new FutureTask<>(() -> {
			service.getEngine().getEngineLock().lock();
			try {
				held.countDown();
				Thread.sleep(300);
				return count(service.mhud, ParticleRain.class);
			} finally {
				service.getEngine().getEngineLock().unlock();
			}
		});
		new Thread(frame).start();
		// Waits until the lock is surely held before the setting changes.
		held.await();
		// The change must take the engine lock, so it blocks until the thread lets go. If it did
		// not wait, the count taken during the sleep would read 0.
		prefs.edit().putBoolean("rainpref", false).commit();
		assertEquals(1, (int) frame.get());
		assertEquals(0, count(service.mhud, ParticleRain.class));
	}

	@Test
	public void dropLayersPanWithCameraAndFollowTheirSettings() {
		// Sets the number of drops in each layer.
		prefs.edit().putString("weedquantity", "25").commit();
		show(service);
		for (ParticleFireflies layer : service.fireflies) {
			assertEquals(25, layer.getChildCount());
		}
		Entity drop = service.fireflies[0].getChildByIndex(0);
		float x = drop.getX();
		camera().setCenterDirect(camera().getCenterX() + 50, camera().getCenterY());
		// One frame runs at 16 ms, and each layer places its drops against the camera's new left
		// edge. The drop shifts 50 to the left, within the allowed 1 for drift of at most 20 a
		// second.
		frames(17);
		assertEquals(x - 50, drop.getX(), 1);
		prefs.edit().putBoolean("weedpref", false).commit();
		frames(20);
		assertEquals(0, count(service.mhud, ParticleFireflies.class));
		// After a frame the layers are gone; turned back on with 10, all six layers are rebuilt at
		// the new quantity.
		prefs.edit().putBoolean("weedpref", true).putString("weedquantity", "10").commit();
		frames(20);
		assertEquals(6, count(service.mhud, ParticleFireflies.class));
		assertEquals(10, service.fireflies[3].getChildCount());
	}

	@Test
	public void tappingSettingsIconOpensSettingsInNewTask() {
		WallpaperService.Engine engine = show(service);
		// The HUD takes touches in screen coordinates, so a point 10 in from the icon's top left
		// corner hits it if the icon is larger than 10 each way.
		touch(engine, MotionEvent.ACTION_DOWN, service.sprite_sett.getX() + 10, service.sprite_sett.getY() + 10);
		Intent started = shadowOf(service.getApplication()).getNextStartedActivity();
		assertEquals(WallpaperPreference.class.getName(), started.getComponent().getClassName());
		// Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void settingsScreenShowsSevenSettingsAndStoresThemInWallpaperFile() throws Exception {
		// setupActivity runs onCreate, which names the preferences file and loads the top-level
		// preferences.
		PreferenceScreen screen = Robolectric.setupActivity(WallpaperPreference.class).getPreferenceScreen();
		assertEquals(7, screen.getPreferenceCount());
		((CheckBoxPreference) screen.findPreference("rainpref")).setChecked(false);
		((ListPreference) screen.findPreference("forePref")).setValue("7");
		// Reading the changes back through the service's prefs shows that the screen writes to the
		// wallpaper's own file.
		assertFalse(prefs.getBoolean("rainpref", true));
		assertEquals("7", prefs.getString("forePref", null));
		ServiceInfo info = service.getPackageManager().getServiceInfo(
				new ComponentName(service, LiveWallpaperService.class), PackageManager.GET_META_DATA);
		// The service's wallpaper meta-data names an XML resource. Its root element's
		// settingsActivity is the screen the system opens for this wallpaper.
		XmlResourceParser xml = service.getResources().getXml(info.metaData.getInt("android.service.wallpaper"));
		// Skips ahead to the root element.
		while (xml.next() != XmlResourceParser.START_TAG) {
		}
		assertEquals(WallpaperPreference.class.getName(),
				xml.getAttributeValue("http://schemas.android.com/apk/res/android", "settingsActivity"));
	}

	@Test
	public void changedSettingsReachRunningWallpaper() {
		show(service);
		// Kept across the changes: later settings replace this same atlas's source rather than
		// making a new texture.
		BitmapTextureAtlas background = service.spriteBkg_back.getTextureRegion().getTexture();
		prefs.edit().putString("forePref", "5").commit();
		assertEquals("[gfx/rain_season_raindrops_background17.jpg]", background.getTextureAtlasSources().toString());
		prefs.edit().putString("forePref", "15").commit();
		assertEquals("[gfx/rain_season_raindrops_background22.jpg]", background.getTextureAtlasSources().toString());
		Touch before = service.touchEffect;
		// A touchcolor of 9 ends up as style 7, the last row of STYLE_COLORS, and a touchPref of 1
		// picks the heart texture. The new effect is in the scene after a frame.
		prefs.edit().putString("touchcolor", "9").putString("touchPref", "1").commit();
		frames(20);
		assertNotSame(before, service.touchEffect);
		assertSame(scene(), service.touchEffect.getParent());
		assertEquals(7, ((TouchShine) service.touchEffect).style);
		assertEquals("[gfx/heart.png]", service.regionTouchShine.getTexture().getTextureAtlasSources().toString());
	}

	@Test
	public void dragsPanCameraWithinBackground() {
		WallpaperService.Engine engine = show(service);
		// quarter is a quarter of the screen width, for example 120 for a width of 480.
		float start = camera().getCenterX(), quarter = service.screenWidth / 4;
		touch(engine, MotionEvent.ACTION_DOWN, 200, 300);
		// A 2 px drag leaves the camera where it was.
		touch(engine, MotionEvent.ACTION_MOVE, 198, 300);
		frames(2000);
		assertEquals(start, camera().getCenterX(), 0);
		// A 50 px drag to the left moves the target a quarter screen to the right, and 2 s of
		// easing lets the centre arrive.
		touch(engine, MotionEvent.ACTION_MOVE, 150, 300);
		frames(2000);
		assertEquals(start + quarter, camera().getCenterX(), 0.01);
		// Five more drags run into the bound, so the centre stops half a screen short of the
		// background's right edge.
		for (int i = 0; i < 5; i++) {
			touch(engine, MotionEvent.ACTION_DOWN, 200, 300);
			touch(engine, MotionEvent.ACTION_MOVE, 150, 300);
			frames(2000);
		}
		assertEquals(service.spriteBkg_back.getWidth() - service.screenWidth / 2, camera().getCenterX(), 0.01);
	}

	@Test
	public void newSurfaceSizeRebuildsOnceAndRecentres() {
		WallpaperService.Engine engine = show(service);
		camera().setCenterDirect(camera().getCenterX() + 60, camera().getCenterY());
		// A null holder is enough here, since only the new size reaches the service.
		engine.onSurfaceChanged(null, PixelFormat.RGBA_8888, 400, 800);
		frames(3000);
		// 1000 is 1.25 times the new height of 800.
		assertEquals(1000, service.spriteBkg_back.getWidth(), 0);
		// The scene holds the background and touch effect, and the HUD holds the icon, six drop
		// layers and rain. These counts show the old entities were replaced, not added to.
		assertEquals(2, scene().getChildCount());
		assertEquals(8, service.mhud.getChildCount());
		// The camera is centred on the new surface at half of 400 and half of 800, and the earlier
		// 60 px offset is dropped.
		assertEquals(200, camera().getCenterX(), 0);
		assertEquals(400, camera().getCenterY(), 0);
	}

	@Test
	public void destroyingServiceFreesItsTextures() throws Exception {
		show(service);
		// These are taken before destroy, which must unload them from hardware and null the fields
		// that held them.
		BitmapTextureAtlas[] atlases = { service.regionBkg_back.getTexture(), service.regionTouchShine.getTexture(),
				service.regionRain.getTexture() };
		controller.destroy();
		for (BitmapTextureAtlas atlas : atlases) {
			assertFalse(atlas.isLoadedToHardware());
		}
		for (String name : new String[] { "atlas9", "atlas1", "atlasrain" }) {
			// getDeclaredField finds only fields declared in LiveWallpaperService itself, and
			// setAccessible lets the test read them.
			java.lang.reflect.Field field = LiveWallpaperService.class.getDeclaredField(name);
			field.setAccessible(true);
			assertNull(field.get(service));
		}
	}
}
