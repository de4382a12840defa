// Stand-in for AndEngine (GLES2), which no registry here serves: only what this project calls; it renders nothing.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
