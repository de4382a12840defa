// Stand-in for AndEngine (GLES2), which no registry here serves: only what this project calls; it renders nothing.
package org.andengine.engine.camera.hud;

import org.andengine.entity.scene.Scene;

/** A scene fixed to the screen: touches reach it in screen coordinates. */
public class HUD extends Scene {
}
