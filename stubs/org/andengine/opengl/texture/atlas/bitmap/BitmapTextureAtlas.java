// Stand-in for AndEngine (GLES2), which no registry here serves: only what this project calls; it renders nothing.
package org.andengine.opengl.texture.atlas.bitmap;

import java.util.ArrayList;
import java.util.List;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;

/** Remembers the assets placed on it, loaded or not; refuses one that does not fit. */
public class BitmapTextureAtlas {
	private final int mWidth, mHeight;
	private final List<String> mSources = new ArrayList<>();
	private boolean mLoaded;

	public BitmapTextureAtlas(TextureManager pTextureManager, int pWidth, int pHeight, TextureOptions pTextureOptions) {
		mWidth = pWidth;
		mHeight = pHeight;
	}

	void addTextureAtlasSource(String pAssetPath, int pX, int pY, int pWidth, int pHeight) {
		if (pX < 0 || pY < 0 || pX + pWidth > mWidth || pY + pHeight > mHeight) {
			throw new IllegalArgumentException(pAssetPath + " (" + pWidth + "x" + pHeight + ") does not fit at "
					+ pX + "," + pY + " in " + mWidth + "x" + mHeight);
		}
		mSources.add(pAssetPath);
	}

	/** The asset paths placed on this atlas, in order. */
	public List<String> getTextureAtlasSources() {
		return mSources;
	}

	public void clearTextureAtlasSources() {
		mSources.clear();
	}

	public void load() {
		mLoaded = true;
	}

	public void unload() {
		mLoaded = false;
	}

	public boolean isLoadedToHardware() {
		return mLoaded;
	}
}
