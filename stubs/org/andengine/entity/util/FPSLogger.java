// Stand-in for AndEngine (GLES2), which no registry here serves: only what this project calls; it renders nothing.
package org.andengine.entity.util;

import org.andengine.engine.handler.IUpdateHandler;

/** Counts nothing and logs nothing here; subclasses give the update. */
public class FPSLogger implements IUpdateHandler {
	@Override
	public void onUpdate(float pSecondsElapsed) {
	}

	@Override
	public void reset() {
	}
}
