package com.dalvanix.drops.wallpaper;

import org.andengine.entity.Entity;

/** The touch effect: an entity that shows something where the wallpaper is touched. */
public abstract class Touch extends Entity {

	/** Shows the effect at x, y in scene coordinates. */
	public abstract void touch(float x, float y);
}
