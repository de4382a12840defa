package com.dalvanix.drops.wallpaper;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** Each touch shows a tinted shine of the region that grows and fades out, then is removed. */
public class TouchShine extends Touch {

	// Red, green and blue for styles 0 to 7: white, red, orange, yellow, green, cyan, blue, magenta.
	static final float[][] STYLE_COLORS = { { 1f, 1f, 1f }, { 1f, 0.2f, 0.2f }, { 1f, 0.6f, 0.1f },
			{ 1f, 1f, 0.2f }, { 0.3f, 1f, 0.3f }, { 0.3f, 1f, 1f }, { 0.3f, 0.4f, 1f }, { 1f, 0.3f, 1f } };
	private static final float LIFETIME = 1f;

	private final float size;
	private final ITextureRegion region;
	private final VertexBufferObjectManager vbom;
	final int style;

	public TouchShine(int screenWidth, ITextureRegion region, VertexBufferObjectManager vbom, int style) {
		this.size = screenWidth / 8f;
		this.region = region;
		this.vbom = vbom;
		this.style = style;
	}

	@Override
	public void touch(float x, float y) {
		Sprite shine = new Sprite(x - size / 2, y - size / 2, size, size, region, vbom) {
			private float age;

			@Override
			protected void onManagedUpdate(float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);
				age += pSecondsElapsed;
				if (age >= LIFETIME) {
					detachSelf();
				} else {
					setScale(1 + age);
					setAlpha(1 - age / LIFETIME);
				}
			}
		};
		float[] color = STYLE_COLORS[style];
		shine.setColor(color[0], color[1], color[2]);
		attachChild(shine);
	}
}
