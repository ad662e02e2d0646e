/*
 * GLThread passes the view's SurfaceHolder as nativeWindow and makes the result current with its
 * context. It unbinds the surface before destroySurface.
 */
package eldetia.game.browser;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Makes and ends the EGL window surface over the view's SurfaceHolder.
 */
public interface EGLWindowSurfaceFactory
{
  /** Returns null or EGL_NO_SURFACE when the window can't take a surface (yet). */
  EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow);
  
  /**
   * Called with the factory stored in createContext, so it works after the view is gone.
   */
  void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface);
}
