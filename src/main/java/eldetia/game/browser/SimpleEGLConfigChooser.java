/*
 * Builds its attribute list once in the constructor and reuses it for every call, asking EGL for
 * one match only.
 */
package eldetia.game.browser;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * The default chooser: an RGB 565 configuration, with a 16-bit depth buffer when asked for. EGL
 * sorts the matches, and the first one is taken.
 */
class SimpleEGLConfigChooser
  implements EGLConfigChooser
{
  private final int[] attributes;
  
  SimpleEGLConfigChooser(boolean withDepthBuffer)
  {
    // Key and value pairs ended by EGL_NONE. EGL reads these sizes as minimums, so configs with
    // larger channels can match too.
    this.attributes = new int[] {
      EGL10.EGL_RED_SIZE, 5,
      EGL10.EGL_GREEN_SIZE, 6,
      EGL10.EGL_BLUE_SIZE, 5,
      EGL10.EGL_DEPTH_SIZE, withDepthBuffer ? 16 : 0,
      EGL10.EGL_NONE };
  }
  
  @Override
  public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display)
  {
    EGLConfig[] configs = new EGLConfig[1];
    int[] count = new int[1];
    // A false return and a count of 0 both mean no config. The exception ends the GL thread
    // through the catch in its run.
    if ((!egl.eglChooseConfig(display, this.attributes, configs, 1, count)) || (count[0] == 0)) {
      throw new IllegalArgumentException("No EGL configuration matches RGB 565");
    }
    return configs[0];
  }
}
