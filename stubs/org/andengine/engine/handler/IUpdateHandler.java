// Stand-in for AndEngine (GLES2), which no registry here serves: only what this project calls; it renders nothing.
package org.andengine.engine.handler;

public interface IUpdateHandler {
	void onUpdate(float pSecondsElapsed);

	void reset();
}
