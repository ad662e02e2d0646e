/*
 * GLThread.renderLoop calls these outside its lock: onSurfaceCreated after each new context,
 * onSurfaceChanged after a new surface or size, then onDrawFrame, followed by a buffer swap.
 */
package eldetia.game.browser;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws for a GLSurfaceView. Every call comes on the view's GL thread, with its context current.
 */
public interface Renderer
{
  /** A new EGL context was made: set up the GL state and load what the context holds. */
  void onSurfaceCreated(GL10 gl, EGLConfig config);
  
  /** The surface is new or has a new size. */
  void onSurfaceChanged(GL10 gl, int width, int height);
  
  void onDrawFrame(GL10 gl);
}
