package com.dalvanix.drops.wallpaper;

import java.util.Random;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A layer of drops drifting slowly over a field as wide as the background and as tall as the screen. The layer
 * sits on the HUD, so it shows the field shifted by the camera's left edge and pans with the background.
 */
public class ParticleFireflies extends Entity {

	private static final float MAX_SPEED = 20;

	private final Random random = new Random();
	private final Engine engine;
	private final float fieldX, fieldWidth, fieldHeight;
	private final Sprite[] sprites;
	private final float[] xs, ys, speedsX, speedsY;

	// screenWidth and hud are unused: the field is as wide as the background, and the service attaches the layer to the HUD.
	public ParticleFireflies(int quantity, int fieldX, int screenWidth, int screenHeight, ITextureRegion region,
			VertexBufferObjectManager vbom, HUD hud, Engine engine, float fieldWidth) {
		this.engine = engine;
		this.fieldX = fieldX;
		this.fieldWidth = fieldWidth;
		this.fieldHeight = screenHeight;
		sprites = new Sprite[quantity];
		xs = new float[quantity];
		ys = new float[quantity];
		speedsX = new float[quantity];
		speedsY = new float[quantity];
		for (int i = 0; i < quantity; i++) {
			xs[i] = random.nextFloat() * fieldWidth;
			ys[i] = random.nextFloat() * fieldHeight;
			speedsX[i] = (random.nextFloat() * 2 - 1) * MAX_SPEED;
			speedsY[i] = (random.nextFloat() * 2 - 1) * MAX_SPEED;
			sprites[i] = new Sprite(0, 0, region.getWidth(), region.getHeight(), region, vbom);
			attachChild(sprites[i]);
		}
		place();
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		for (int i = 0; i < sprites.length; i++) {
			xs[i] = wrap(xs[i] + speedsX[i] * pSecondsElapsed, fieldWidth);
			ys[i] = wrap(ys[i] + speedsY[i] * pSecondsElapsed, fieldHeight);
		}
		place();
	}

	private void place() {
		float left = engine.getCamera().getXMin();
		for (int i = 0; i < sprites.length; i++) {
			sprites[i].setPosition(fieldX + xs[i] - left, ys[i]);
		}
	}

	private static float wrap(float value, float size) {
		return ((value % size) + size) % size;
	}
}
