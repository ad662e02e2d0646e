/*
 * GLThread.createContext calls this once for each new context, right after eglInitialize and
 * before the context is made.
 */
package eldetia.game.browser;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks the frame buffer configuration that the GL thread's context and surface are made with.
 */
public interface EGLConfigChooser
{
  EGLConfig chooseConfig(EGL10 egl, EGLDisplay display);
}
