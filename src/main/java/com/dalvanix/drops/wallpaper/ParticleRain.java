package com.dalvanix.drops.wallpaper;

import java.util.Random;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** Rain: drops spread over the screen fall at their own speeds and come back in above the top once below it. */
public class ParticleRain extends Entity {

	private static final int DROPS = 40;

	private final Random random = new Random();
	private final int screenWidth, screenHeight;
	private final Sprite[] drops = new Sprite[DROPS];
	private final float[] speeds = new float[DROPS];

	public ParticleRain(int screenWidth, int screenHeight, ITextureRegion region, VertexBufferObjectManager vbom) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		for (int i = 0; i < DROPS; i++) {
			drops[i] = new Sprite(random.nextFloat() * screenWidth, random.nextFloat() * screenHeight,
					region.getWidth(), region.getHeight(), region, vbom);
			// Between one and two screen heights a second.
			speeds[i] = screenHeight * (1 + random.nextFloat());
			attachChild(drops[i]);
		}
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		for (int i = 0; i < DROPS; i++) {
			Sprite drop = drops[i];
			float y = drop.getY() + speeds[i] * pSecondsElapsed;
			if (y > screenHeight) {
				drop.setPosition(random.nextFloat() * screenWidth, -drop.getHeight());
			} else {
				drop.setPosition(drop.getX(), y);
			}
		}
	}
}
