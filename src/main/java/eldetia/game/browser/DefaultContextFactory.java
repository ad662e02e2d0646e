/*
 * Makes EGL contexts that share no objects and take no attribute list, and ends them. A failed
 * destroy becomes an exception carrying the EGL error code in hex.
 */
package eldetia.game.browser;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * The default context factory: a context of EGL's default client version, sharing nothing.
 */
class DefaultContextFactory
  implements EGLContextFactory
{
  @Override
  public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config)
  {
    return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, null);
  }
  
  @Override
  public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context)
  {
    // The exception leaves GLThread.run's cleanup, but that cleanup still runs threadExiting in
    // its inner finally.
    if (!egl.eglDestroyContext(display, context)) {
      throw new RuntimeException("eglDestroyContext failed: 0x" + Integer.toHexString(egl.eglGetError()));
    }
  }
}
