/*
 * Makes EGL window surfaces with no attribute list and ends them. A surface the window cannot take
 * becomes a logged null instead of an exception.
 */
package eldetia.game.browser;

import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * The default window surface factory: a plain window surface over the holder.
 */
class DefaultWindowSurfaceFactory
  implements EGLWindowSurfaceFactory
{
  @Override
  public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow)
  {
    try
    {
      return egl.eglCreateWindowSurface(display, config, nativeWindow, null);
    }
    catch (IllegalArgumentException e)
    {
      // The holder's surface went away before EGL could take it.
      Log.e("GLSurfaceView", "eglCreateWindowSurface", e);
      // GLThread.createSurface takes null as a failure and sets surfaceBad. Drawing then waits for
      // the next onSurfaceCreated instead of ending the thread.
      return null;
    }
  }
  
  @Override
  public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface)
  {
    // The boolean result is not checked; GLThread unbinds the surface before this call.
    egl.eglDestroySurface(display, surface);
  }
}
