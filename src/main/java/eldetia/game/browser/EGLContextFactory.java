/*
 * GLThread calls createContext when it has no context and can draw. It calls destroyContext on
 * pause, context loss or exit, through the factory kept when the context was made.
 */
package eldetia.game.browser;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Makes and ends the GL thread's EGL context.
 */
public interface EGLContextFactory
{
  EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config);
  
  void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context);
}
