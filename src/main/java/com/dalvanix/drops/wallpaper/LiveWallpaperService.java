/*
 * Runs an AndEngine live wallpaper that shows a wide background picture, a touch effect, falling
 * rain, six drop particle systems and a rotating settings icon, and pans the camera sideways when
 * the user drags. Startup runs in a fixed order: onCreateEngineOptions sizes the camera from the
 * display, onCreateResources reads the preferences and loads the textures through AtlasesLoad, and
 * onCreateScene builds the sprites through LoadResources. Preference changes reach
 * onSharedPreferenceChanged. Rain and background are swapped there at once, while touch and drop
 * changes only set flags that the per-frame update handler applies on the engine's update thread.
 * onSurfaceChanged rebuilds every sprite when the surface size changes, and onDestroy releases the
 * textures.
 */
package com.dalvanix.drops.wallpaper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;

import org.andengine.engine.camera.SmoothCamera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.util.FPSLogger;
import org.andengine.extension.ui.livewallpaper.BaseLiveWallpaperService;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.ui.IGameInterface;

public class LiveWallpaperService extends BaseLiveWallpaperService implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Name of the preferences file that onCreateResources reads and listens on, so only edits to
	 * this file reach onSharedPreferenceChanged.
	 */
	public final String SHARED_PREFS_NAME = "com.dalvanix.drops.wallpaper";

	/**
	 * These only give the resolution policy its 2:3 aspect ratio (480:720); the camera itself is
	 * sized in real display pixels.
	 */
	private static int CAMERA_WIDTH = 480;
	private static int CAMERA_HEIGHT = 720;

	private SmoothCamera mCamera;
	private Scene mScene;
	/**
	 * The HUD holds the rain, the drop systems and the settings icon; it is drawn relative to the
	 * camera, so these stay put while the background pans.
	 */
	HUD mhud = new HUD();
	
	private BitmapTextureAtlas atlas9;
	private BitmapTextureAtlas atlas1,atlas10;
	private BitmapTextureAtlas atlas2,atlas_sett,atlas_leaf;
	private BitmapTextureAtlas atlas6,atlas7,atlas14,atlas15,atlas16,atlas17;
	private BitmapTextureAtlas atlas11;
	ITextureRegion regionBkg_back,regionRain,region_sett,region_leaf;
	ITextureRegion regionTouchFlow, regionTouchShine;

	Sprite  spriteBkg_back, spriteMoon,sprite_sett;
	/**
	 * Last pointer position; each move event measures its horizontal drag from here and then
	 * overwrites it.
	 */
	float mTouchX = 0, mTouchY = 0;
	
	private BitmapTextureAtlas atlasrain;
	Touch touchEffect;
	ParticleRain particleRain;
	

	int screenWidth, screenHeight;

	int i;
	/**
	 * mfore picks the background (0 to 9 each have their own picture, any other value uses the
	 * last one); mtouch picks the touch shape (0, 1, anything else).
	 */
	int mfore = 0,mtouch=0;
	int petals_quantity = 50;
	/**
	 * Touch colour index: values 0 to 6 are passed to TouchShine unchanged and any other value
	 * becomes 7.
	 */
	int touchcolor = 0;
	/**
	 * Set by the preference listener when the touch shape, colour or on/off state changes; the
	 * update handler rebuilds the touch effect and clears it again.
	 */
	boolean mtouchHS=false;
	boolean res=false;
	public static boolean petalsOnOff = true;
	/**
	 * Static flags shared by the class: petalsOnOff says whether the drop systems exist, and
	 * m_pref_petals asks the update handler to rebuild them.
	 */
	public static boolean m_pref_petals = false;
	
	public static boolean rain_on_off = true;
	public static boolean touchOnOff = true;

	/**
	 * Parallel arrays: index i of regionfire, atlasfire and fireflies all belong to the picture
	 * drop_(i+1).png, six entries each.
	 */
	ITextureRegion [] regionfire = new ITextureRegion[6];
	ParticleFireflies [] fireflies = new ParticleFireflies[6];
	
	BitmapTextureAtlas [] atlasfire = new BitmapTextureAtlas[6];
	
	private static SharedPreferences mPrefs = null;

	/**
	 * Reads the display size first, because the camera is built from the real pixel size; it
	 * glides at up to 70 units per second on each axis and starts centred on the screen.
	 */
	@Override
	public EngineOptions onCreateEngineOptions() {

		getScreenWidthHeight();

		mCamera = new SmoothCamera(0, 0, screenWidth, screenHeight, 70, 70, 5);
		mCamera.setCenterDirect(screenWidth / 2, screenHeight / 2);
		mCamera.setResizeOnSurfaceSizeChanged(true);
		mCamera.setHUD(mhud);
		mhud.setPosition(0, 0);

		return new EngineOptions(true,
				ScreenOrientation.PORTRAIT_FIXED, new RatioResolutionPolicy(
						CAMERA_WIDTH, CAMERA_HEIGHT), mCamera);
	}

	/**
	 * Preferences must be read before AtlasesLoad, because that method chooses the background and
	 * touch pictures from mfore and mtouch.
	 */
	@Override
	public void onCreateResources(
			IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback)
			throws Exception {
		
	    mPrefs = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
	    mPrefs.registerOnSharedPreferenceChangeListener(this);
	    // List-type preferences are stored as strings and parsed here; a non-numeric value throws
	    // NumberFormatException and resource creation stops.
	    mfore = Integer.parseInt(mPrefs.getString("forePref", "2"));
	    mtouch = Integer.parseInt(mPrefs.getString("touchPref", "0"));
	    touchcolor = Integer.parseInt(mPrefs.getString("touchcolor", "0"));
		rain_on_off = mPrefs.getBoolean("rainpref", true);
		touchOnOff = mPrefs.getBoolean("touchonoff", true);
		petalsOnOff = mPrefs.getBoolean("weedpref", true);
		petals_quantity = Integer.parseInt(mPrefs.getString("weedquantity", "50"));	    
	    onSharedPreferenceChanged(mPrefs,"");// once done preferences changing, call method.	    
	    AtlasesLoad(false);
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}
	
	/**
	 * Feeds every touch to the touch effect and turns horizontal drags into camera pans.
	 */
	@Override
	public void _onTouch(MotionEvent event) {
	   if(event!=null){
		// Scene x of the left screen edge: with the centre at 1500 on a 1080-wide screen this is
		// 960, so a touch at screen x 100 reaches the scene-attached touch effect at 1060.
		float camerax = mCamera.getCenterX() - screenWidth / 2;
		if (touchEffect != null)
			touchEffect.touch(event.getX() + camerax, event.getY());
		  if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mTouchX = event.getX();
			mTouchY = event.getY();
		  }
		  // For example, moving from x 300 to x 200 on a 1080-wide screen gives dx -100, so the
		  // first branch is taken with change 100/1080*5, about 0.46.
		  if (event.getAction() == MotionEvent.ACTION_MOVE) {
			float x = event.getX();
			float y = event.getY();
			float dx = x - mTouchX;
			mTouchX = x;
			mTouchY = y;
			// dx is negated when negative, so change is always positive and the direction travels
			// in the boolean instead.
			if (dx < 0)
				smoothMoveSprites(true, -1f*(dx / screenWidth) * 5);
			else
				smoothMoveSprites(false, (dx / screenWidth) * 5);
		  }
		// The base class only sees events that are not null.
		super._onTouch(event);
	   }
	}

	/**
	 * change acts only as a threshold: with 5/width scaling it must reach 0.1, so on a 1080-wide
	 * screen a drag step under 21.6 pixels is ignored. Each accepted step moves the target centre
	 * a fixed quarter screen width (270 there): a leftward drag moves it right. The smooth camera
	 * then glides toward it at up to 70 units per second, about 3.9 seconds for 270, clamped by
	 * the bounds set in LoadResources.
	 */
	void smoothMoveSprites(boolean left, float change) {
		if (change < 0.1f)return;
		float cx=mCamera.getCenterX();
		float cy=mCamera.getCenterY();
		float newcx;
		if(left)newcx=cx + screenWidth/4;
		else newcx=cx - screenWidth/4;
		mCamera.setCenter(newcx, cy);
	}

	/**
	 * Pixel size of the default display, used until onSurfaceChanged reports a different surface
	 * size.
	 */
	void getScreenWidthHeight() {
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;// get width
		screenHeight = metrics.heightPixels;// get height

	}

	/**
	 * free false builds and uploads all textures; free true detaches the sprites that use them,
	 * then unloads each atlas and nulls it, so the null checks let repeated calls pass.
	 */
	void AtlasesLoad(boolean free) {
		// Every asset name below is relative to the gfx/ folder of the assets.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		if (!free) {
			
			// The chosen background is placed at 0,0 in this 1280x1024 atlas, so the picture must
			// fit inside it.
			atlas9 = new BitmapTextureAtlas(this.getTextureManager(), 1280,
					1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			
			if (mfore == 0) regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9, this, "rain_season_raindrops_background12.jpg",0, 0);
			else if (mfore == 1) regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9, this, "rain_season_raindrops_background13.jpg",0, 0);
			else if (mfore == 2) regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9, this, "rain_season_raindrops_background14.jpg",0, 0);
			else if (mfore == 3) regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9, this, "rain_season_raindrops_background15.jpg",0, 0);
			else if (mfore == 4) regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9, this, "rain_season_raindrops_background16.jpg",0, 0);
			else if (mfore == 5) regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9, this, "rain_season_raindrops_background17.jpg",0, 0);
			else if (mfore == 6) regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9, this, "rain_season_raindrops_background18.jpg",0, 0);
			else if (mfore == 7) regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9, this, "rain_season_raindrops_background19.jpg",0, 0);
			else if (mfore == 8) regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9, this, "rain_season_raindrops_background20.jpg",0, 0);
			else if (mfore == 9) regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9, this, "rain_season_raindrops_background21.jpg",0, 0);
			else  regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9, this, "rain_season_raindrops_background22.jpg",0, 0);
			
			// load() uploads the atlas to the GPU; a region in an atlas that was never loaded has
			// no texture to draw from.
			atlas9.load();

			atlas1 = new BitmapTextureAtlas(this.getTextureManager(), 32, 32,
			TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			if (mtouch == 0) {
				regionTouchShine = BitmapTextureAtlasTextureRegionFactory
						.createFromAsset(atlas1, this, "particle.png", 0, 0);
			} else if (mtouch == 1) {
				regionTouchShine = BitmapTextureAtlasTextureRegionFactory
						.createFromAsset(atlas1, this, "heart.png", 0, 0);
			} else {
				regionTouchShine = BitmapTextureAtlasTextureRegionFactory
						.createFromAsset(atlas1, this, "z004.png", 0, 0);
			}			
			atlas1.load();
			
			atlas_sett = new BitmapTextureAtlas(this.getTextureManager(),64, 64,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			region_sett = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(atlas_sett, this, "wiodget_icon_settings.png", 0, 0);
			atlas_sett.load();

			atlasrain = new BitmapTextureAtlas(this.getTextureManager(),30, 200,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			regionRain = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(atlasrain, this, "drop.png", 0, 0);
			atlasrain.load();

			//  FIREFLIES   ///////		
			for (int i = 0; i < 6; i++) {
			atlasfire[i] = new BitmapTextureAtlas(this.getTextureManager(),
				69, 65, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			}
			regionfire[0] = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(atlasfire[0], this, "drop_1.png", 0, 0);
			regionfire[1] = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(atlasfire[1], this, "drop_2.png", 0, 0);
			regionfire[2] = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(atlasfire[2], this, "drop_3.png", 0, 0);
			regionfire[3] = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(atlasfire[3], this, "drop_4.png", 0, 0);
			regionfire[4] = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(atlasfire[4], this, "drop_5.png", 0, 0);
			regionfire[5] = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(atlasfire[5], this, "drop_6.png", 0, 0);
			for (int i = 0; i < 6; i++) {
			atlasfire[i].load();
			}

		} else {
			// Sprites are detached before their atlases are unloaded, so the scene no longer holds
			// them when the textures go.
			if(spriteBkg_back!=null){
				spriteBkg_back.detachSelf();
				spriteBkg_back = null;			
			}
			if(spriteMoon!=null){
				spriteMoon.detachSelf();
				spriteMoon = null;
			}
			if(touchEffect!=null){
				touchEffect.detachSelf();
				touchEffect = null;
			}
			if (atlas9 != null) {
				atlas9.unload();
				atlas9.clearTextureAtlasSources();
				atlas9 = null;
				}
			if (atlas10 != null) {
				atlas10.unload();
				atlas10.clearTextureAtlasSources();
				atlas10 = null;
				}
			
			if (atlas6 != null) {
				atlas6.unload();
				atlas6.clearTextureAtlasSources();
				atlas6 = null;
			}

			if (atlas7 != null) {
				atlas7.unload();
				atlas7.clearTextureAtlasSources();
				atlas7 = null;
			}

			if (atlas11 != null) {
				atlas11.unload();
				atlas11.clearTextureAtlasSources();
				atlas11 = null;
			}

			if (atlas2 != null) {
				atlas2.unload();
				atlas2.clearTextureAtlasSources();
				atlas2 = null;
			}

			if (atlas1 != null) {
				atlas1.unload();
				atlas1.clearTextureAtlasSources();
				atlas1 = null;			
			}
			
			if(atlas15!=null)
			{atlas15.unload();atlas15.clearTextureAtlasSources();atlas15=null;}
			if(atlas16!=null)
			{atlas16.unload();atlas16.clearTextureAtlasSources();atlas16=null;}
			if(atlas17!=null)
			{atlas17.unload();atlas17.clearTextureAtlasSources();atlas17=null;}
			if(atlas14!=null)
			{atlas14.unload();atlas14.clearTextureAtlasSources();atlas14=null;}

			if (atlasrain != null) {
				atlasrain.unload();
				atlasrain.clearTextureAtlasSources();
				atlasrain = null;
			}
		}

	}

	/**
	 * clearres true detaches every sprite and particle system and nulls the field; false builds
	 * them all from the loaded regions. onSurfaceChanged calls true then false to rebuild at a new
	 * size, and the false branch needs mScene and the regions from AtlasesLoad to exist already.
	 */
	void LoadResources(boolean clearres) {
		if (clearres) {		
			if(spriteBkg_back!=null){
				spriteBkg_back.detachSelf();
				spriteBkg_back = null;			
			}
			if(spriteMoon!=null){
				spriteMoon.detachSelf();
				spriteMoon = null;
			}
			if(touchEffect!=null){
				touchEffect.detachSelf();
				touchEffect = null;
			}
			if(sprite_sett!=null){
				// Touch-area registration is separate from attachment, so the icon is removed from
				// both.
				mhud.unregisterTouchArea(sprite_sett);
				sprite_sett.detachSelf();
				sprite_sett = null;
			}		
			
			for (int i = 0; i < 6; i++) {
				if(fireflies[i]!=null){
				fireflies[i].detachSelf();
				fireflies[i] = null;
				}
			}
			if(particleRain!=null){
				particleRain.detachSelf();
				particleRain= null;
   			}

		}else{

			// In portrait the background is made 1.25 times the screen height wide so it can pan:
			// 1080x1920 gives a 2400x1920 sprite. In landscape it is exactly screen width, which
			// leaves no pan room.
			float resize;
			if(screenWidth<screenHeight){
				resize=screenHeight*1.25f;
			}else{resize=screenWidth;}

			spriteBkg_back = new Sprite(0, 0,resize,screenHeight, regionBkg_back,
					this.getVertexBufferObjectManager());
			spriteBkg_back.setZIndex(50);
			mCamera.setBoundsEnabled(true);
			// Horizontal bounds span the whole background; the vertical range collapses to
			// screenHeight/2, so the camera only pans along x.
			mCamera.setBounds(0, screenHeight/2, spriteBkg_back.getWidth(), screenHeight/2);	
			mScene.attachChild(spriteBkg_back);
			
			
			//   TOUCH START   //////
			if(touchOnOff) {
			// The touch effect is attached to the scene, not the HUD, so it pans with the
			// background; that is why _onTouch adds the camera offset to x.
			if (touchcolor == 0) {
					touchEffect = new TouchShine(screenWidth,regionTouchShine, this.getVertexBufferObjectManager(), 0);
					touchEffect.setZIndex(55);
					mScene.attachChild(touchEffect);
			} else if (touchcolor == 1) {
								touchEffect = new TouchShine(screenWidth,regionTouchShine,
										this.getVertexBufferObjectManager(), 1);
								touchEffect.setZIndex(55);
								mScene.attachChild(touchEffect);
							} else if (touchcolor == 2) {
								touchEffect = new TouchShine(screenWidth,regionTouchShine,
										this.getVertexBufferObjectManager(), 2);
								touchEffect.setZIndex(55);
								mScene.attachChild(touchEffect);
							} else if (touchcolor == 3) {
								touchEffect = new TouchShine(screenWidth,regionTouchShine,
										this.getVertexBufferObjectManager(), 3);
								touchEffect.setZIndex(55);
								mScene.attachChild(touchEffect);
							} else if (touchcolor == 4) {
								touchEffect = new TouchShine(screenWidth,regionTouchShine,
										this.getVertexBufferObjectManager(), 4);
								touchEffect.setZIndex(55);
								mScene.attachChild(touchEffect);
							} else if (touchcolor == 5) {
									touchEffect = new TouchShine(screenWidth,regionTouchShine,
											this.getVertexBufferObjectManager(), 5);
									touchEffect.setZIndex(55);
									mScene.attachChild(touchEffect);
									} else if (touchcolor == 6) {
									touchEffect = new TouchShine(screenWidth, regionTouchShine,
											this.getVertexBufferObjectManager(), 6);
									touchEffect.setZIndex(55);
									mScene.attachChild(touchEffect);
									} else {
									touchEffect = new TouchShine(screenWidth,regionTouchShine,
											this.getVertexBufferObjectManager(), 7);
									touchEffect.setZIndex(55);
									mScene.attachChild(touchEffect);
									} 				
			} // TOUCH END    ./////////
						
			///  SETTINGS  START  ./////////////
			sprite_sett = new Sprite(screenHeight/80,screenHeight/25,region_sett.getWidth(),
					region_sett.getHeight(), region_sett,
					this.getVertexBufferObjectManager()) {

				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) 
				{  
				
					// Only a press opens settings; moves and releases are still reported as
					// handled, because the method always returns true.
					if(pSceneTouchEvent.isActionDown())
	                {
	                	
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setClass(getApplicationContext(),WallpaperPreference.class);
			// The settings screen is started from the service's application context, which is not
			// an activity, so Android needs the new-task flag.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getApplicationContext().startActivity(intent);
			
	                }
					return true;				

				}

				@Override
				protected void onManagedUpdate(float pSecondsElapsed) {
					super.onManagedUpdate(pSecondsElapsed);
					// Turns one degree per update, not per second: at 60 updates a second a full
					// turn takes 6 seconds; the modulo keeps the angle between 0 and 359.
					setRotation((getRotation() + 1) % 360);
				}
			};
			mhud.attachChild(sprite_sett);
			mhud.registerTouchArea(sprite_sett);
			mCamera.setHUD(mhud);
			////  SETTINGS  END  ./////////////
			if (petalsOnOff) {
				// Each of the six systems is given petals_quantity, the HUD and the background
				// width, and sits above the rain (z 200 against 120).
				for (int i = 0; i < 6; i++) {
					fireflies[i] = new ParticleFireflies(petals_quantity, 0,
						screenWidth, screenHeight, regionfire[i],
						this.getVertexBufferObjectManager(), mhud, mEngine,
						spriteBkg_back.getWidth());
					fireflies[i].setZIndex(200);
					mhud.attachChild(fireflies[i]);
				}
			}
			if (rain_on_off) {
			particleRain = new ParticleRain(screenWidth, screenHeight, regionRain,
			this.getVertexBufferObjectManager());
			particleRain.setZIndex(120);
			mhud.attachChild(particleRain);			
			}
		}//  End else statement load resource
	}

	/**
	 * Registers the per-frame handler that applies flagged preference changes, then creates the
	 * scene before LoadResources attaches sprites to it.
	 */
	@Override
	public void onCreateScene(
			IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback) throws Exception {
		// onUpdate is overridden without calling the base class, so this handler only serves as a
		// per-frame hook running on the engine's update thread.
		mEngine.registerUpdateHandler(new FPSLogger() {			
			public void reset() {
			}

			@Override
			public void onUpdate(float pSecondsElapsed) {
				// The old touch effect is always removed first; it is rebuilt only when touch is
				// on, and the flag is cleared either way, so turning touch off leaves none.
				if (mtouchHS){	
					if (touchEffect != null) {
						touchEffect.detachSelf();
						touchEffect = null;
					}
					
					if (touchOnOff) {
						// The small atlas is reused: its old source is cleared, the newly chosen
						// shape is added at 0,0, and load() uploads it again before TouchShine is
						// created with the new region.
						if(atlas1!=null){
							atlas1.clearTextureAtlasSources();
						}
								if (mtouch == 0) {
									regionTouchShine = BitmapTextureAtlasTextureRegionFactory
											.createFromAsset(atlas1,
												LiveWallpaperService.this,
												"particle.png", 0, 0);
												} 
								else if (mtouch == 1) {
										regionTouchShine = BitmapTextureAtlasTextureRegionFactory
										.createFromAsset(atlas1,
											LiveWallpaperService.this,
											"heart.png", 0, 0);
											} 
								else {
										regionTouchShine = BitmapTextureAtlasTextureRegionFactory
										.createFromAsset(atlas1,
											LiveWallpaperService.this,
											"z004.png", 0, 0);
										}
								atlas1.load();

								if (touchcolor == 0) {
									touchEffect = new TouchShine(screenWidth,
											regionTouchShine,
											getVertexBufferObjectManager(), 0);
									touchEffect.setZIndex(55);
									mScene.attachChild(touchEffect);
								} 
								else if (touchcolor == 1) {
									touchEffect = new TouchShine(screenWidth,
												regionTouchShine,
												getVertexBufferObjectManager(), 1);
									touchEffect.setZIndex(55);
									mScene.attachChild(touchEffect);
								} 
								else if (touchcolor == 2) {
									touchEffect = new TouchShine(screenWidth,
												regionTouchShine,
												getVertexBufferObjectManager(), 2);
									touchEffect.setZIndex(55);
									mScene.attachChild(touchEffect);
								} 
								else if (touchcolor == 3) {
									touchEffect = new TouchShine(screenWidth,
												regionTouchShine,
												getVertexBufferObjectManager(), 3);
									touchEffect.setZIndex(55);
									mScene.attachChild(touchEffect);
								} 
								else if (touchcolor == 4) {
									touchEffect = new TouchShine(screenWidth,
												regionTouchShine,
												getVertexBufferObjectManager(), 4);
									touchEffect.setZIndex(55);
									mScene.attachChild(touchEffect);
								} 
								else if (touchcolor == 5) {
									touchEffect = new TouchShine(screenWidth,
												regionTouchShine,
												getVertexBufferObjectManager(), 5);
									touchEffect.setZIndex(55);
									mScene.attachChild(touchEffect);
								} 
								else if (touchcolor == 6) {
									touchEffect = new TouchShine(screenWidth,
												regionTouchShine,
												getVertexBufferObjectManager(), 6);
									touchEffect.setZIndex(55);
									mScene.attachChild(touchEffect);
								} 
								else {

									touchEffect = new TouchShine(screenWidth,
												regionTouchShine,
												getVertexBufferObjectManager(), 7);
									touchEffect.setZIndex(55);
									mScene.attachChild(touchEffect);
								}
						}
						mtouchHS = false;
						}// end mtouchHS setting
				// All six systems are torn down and, if still enabled, rebuilt with the current
				// quantity; the rebuild reads the background sprite's width, so that sprite must
				// exist.
				if (m_pref_petals) {					
					for (int i = 0; i < 6; i++) {
						if (fireflies[i] != null) {
							fireflies[i].detachSelf();
							fireflies[i] = null;
						}
					}
					
					if (petalsOnOff) {
						for (int i = 0; i < 6; i++) {
							fireflies[i] = new ParticleFireflies(
									petals_quantity, 0, screenWidth,
									screenHeight, regionfire[i],
									getVertexBufferObjectManager(), mhud,
									mEngine, spriteBkg_back.getWidth());
							fireflies[i].setZIndex(200);
							mhud.attachChild(fireflies[i]);
						}
					}
					m_pref_petals = false;
				}
				 }
		});

		
		mScene = new Scene();
		

		LoadResources(false);

		pOnCreateSceneCallback.onCreateSceneFinished(mScene);
	}

	/**
	 * A change in size, such as 1080x1920 turning into 1920x1080, rebuilds every sprite for the
	 * new dimensions; after that the viewport is always resized and the camera recentred, whether
	 * or not anything was rebuilt.
	 */
	@Override
	public void onSurfaceChanged(final GLState pGLState, final int pWidth,
			final int pHeight) {
		if ((screenWidth != pWidth) || (screenHeight != pHeight)) {
			
			screenWidth = pWidth;
			screenHeight = pHeight;		
			LoadResources(true);
			LoadResources(false);
			}
		
		mCamera.setSurfaceSize(0, 0, pWidth, pHeight);
		mCamera.setCenter(screenWidth / 2, screenHeight / 2);
		mhud.setPosition(0, 0);
		super.onSurfaceChanged(pGLState, pWidth, pHeight);
	}

	@Override
	public void onDestroy() {
		// Frees the textures and detaches their sprites before the base service shuts down.
		AtlasesLoad(true);
		super.onDestroy();
	}

	/**
	 * The scene is already filled in onCreateScene, so this only reports completion.
	 */
	@Override
	public void onPopulateScene(Scene pScene,
			IGameInterface.OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception 
	{		
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}
	
	//Applies changed wallpaper preferences
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Every value is read again whatever key changed, and each is compared with its field, so
		// only real differences cause work; the same parse rules and defaults as onCreateResources
		// apply.
		int newmfore = Integer.parseInt(prefs.getString("forePref", "2"));
		int newtouchcolor = Integer.parseInt(prefs.getString("touchcolor","0"));
		int newmtouch = Integer.parseInt(prefs.getString("touchPref", "0"));
		boolean newpetal = prefs.getBoolean("weedpref", true);
		boolean touch = prefs.getBoolean("touchonoff", true);
		int new_quantity =Integer.parseInt(prefs.getString("weedquantity", "50"));
		boolean rain = prefs.getBoolean("rainpref", true);


		// Rain and the background change the HUD and the textures at once, so they are changed under the
		// engine lock, which the engine holds while it updates and draws a frame.
		mEngine.getEngineLock().lock();
		try {
			// The old rain system is always detached before a new one is made, so at most one is
			// ever attached to the HUD.
			if (rain_on_off!=rain) {// getting changes from the preferences and
			   // applying
			
				rain_on_off=rain;
				if(particleRain!=null) 
				{
					particleRain.detachSelf();
					particleRain=null;
				}
				if (rain_on_off) 
				{

					particleRain = new ParticleRain(screenWidth, screenHeight,
								regionRain, getVertexBufferObjectManager());
					particleRain.setZIndex(120);
					mhud.attachChild(particleRain);
				
				}
			}

			// Turning touch on or off only raises the flag; the effect is rebuilt on the next
			// frame by the update handler.
			if (touchOnOff != touch) {
				touchOnOff = touch;
				mtouchHS=true;
			}
		
			// The background picture is swapped inside the existing atlas: sources are cleared,
			// the new file is added at 0,0 and the atlas is uploaded again.
			if (mfore != newmfore) {
				mfore = newmfore;
				if(atlas9!=null){
					atlas9.clearTextureAtlasSources();
				}
				if (mfore == 0) regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9, this, "rain_season_raindrops_background12.jpg",0, 0);
				else if (mfore == 1) regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9, this, "rain_season_raindrops_background13.jpg",0, 0);
				else if (mfore == 2) regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9, this, "rain_season_raindrops_background14.jpg",0, 0);
				else if (mfore == 3) regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9, this, "rain_season_raindrops_background15.jpg",0, 0);
				else if (mfore == 4) regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9, this, "rain_season_raindrops_background16.jpg",0, 0);
				else if (mfore == 5) regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9, this, "rain_season_raindrops_background17.jpg",0, 0);
				else if (mfore == 6) regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9, this, "rain_season_raindrops_background18.jpg",0, 0);
				else if (mfore == 7) regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9, this, "rain_season_raindrops_background19.jpg",0, 0);
				else if (mfore == 8) regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9, this, "rain_season_raindrops_background20.jpg",0, 0);
				else if (mfore == 9) regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9, this, "rain_season_raindrops_background21.jpg",0, 0);
				else regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9, this, "rain_season_raindrops_background22.jpg",0, 0);
				atlas9.load();			
			}
		} finally {
			mEngine.getEngineLock().unlock();
		}
		// Shape and colour changes also only raise the flag for the update handler, outside the
		// lock.
		if (mtouch != newmtouch) {
			mtouch = newmtouch;
			mtouchHS=true;
		}
		if (touchcolor != newtouchcolor) {
			touchcolor = newtouchcolor;
			mtouchHS=true;
		}
		if (petalsOnOff != newpetal) {
			 petalsOnOff = newpetal;
			m_pref_petals = true;
		}

		// A quantity change rebuilds all six systems too, even though none of them is switched on
		// or off.
		if (petals_quantity != new_quantity) {
			// if old preference is not equal to new preference
			petals_quantity = new_quantity;
			m_pref_petals = true;
		}
	}
}
