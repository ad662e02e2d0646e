/*
 * The loop keeps EGL objects only while they are needed. It makes them lazily when drawing becomes
 * possible and drops them when the view pauses or loses its surface, or when EGL reports a lost
 * context. The renderer is called outside the lock, so the view's thread can post new requests
 * during a frame. Each request method sets its flags, notifies and waits on the same lock until
 * the loop's state shows the request was handled or the thread has exited.
 */
package eldetia.game.browser;

import android.opengl.GLDebugHelper;
import android.util.Log;

import java.io.PrintWriter;
import java.lang.ref.WeakReference;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renders for one GLSurfaceView. The view's thread sets the requests below while holding
 * GLSurfaceView.threadManager and waits there until this thread has acted on them. This thread
 * waits until it has a surface and is not paused, makes the EGL display, config, context and
 * window surface through the view's factories, and calls the renderer. Only this thread touches
 * EGL. It holds the view weakly, so that the view can still be collected.
 */
class GLThread
  extends Thread
{
  private static final String TAG = "GLThread";
  /** Draws after a new surface, a new size or a resume only. */
  static final int RENDERMODE_WHEN_DIRTY = 0;
  /**
   * The starting mode: a frame is drawn on every pass for as long as readyToDraw's other
   * conditions hold.
   */
  static final int RENDERMODE_CONTINUOUSLY = 1;
  /**
   * Read again before each use; a collected view ends the loop or makes context creation fail.
   */
  private final WeakReference<GLSurfaceView> viewRef;
  // Guarded by GLSurfaceView.threadManager.
  private boolean exitRequested;
  /**
   * The state the view wants, set by onPause and onResume; paused follows it once the loop has
   * acted.
   */
  private boolean pauseRequested;
  /**
   * Follows onSurfaceCreated and onSurfaceDestroyed; when false, the loop drops any EGL surface it
   * still holds.
   */
  private boolean hasSurface;
  /**
   * Set when making, binding or swapping the surface fails; it stops drawing until
   * onSurfaceCreated clears it.
   */
  private boolean surfaceBad;
  /**
   * Starts true so that the first frame is drawn in either mode; each pass clears it, and
   * onWindowResize and onResume set it again.
   */
  private boolean renderRequested = true;
  /**
   * Folded into newSize on every pass, so onSurfaceChanged follows each resize.
   */
  private boolean sizeChanged = true;
  /**
   * Stays 0 until the first onWindowResize, which keeps readyToDraw false, so nothing is made for
   * a surface of unknown size.
   */
  private int width;
  private int height;
  private int renderMode = RENDERMODE_CONTINUOUSLY;
  /**
   * Read by onPause and onResume while they wait; only the loop changes it, and only under the
   * lock.
   */
  boolean paused;
  /**
   * Set only by GLThreadManager.threadExiting; every waiting method also stops on it, so none
   * waits for a thread that is gone.
   */
  boolean exited;
  // Made and ended by this thread only (under the lock, so that the view sees surface go).
  private EGL10 egl;
  private EGLDisplay display;
  private EGLConfig config;
  private EGLContext context;
  private EGLSurface surface;
  /**
   * The context's GL, possibly wrapped for debugging; every renderer call gets it.
   */
  private GL10 gl;
  private EGLContextFactory contextFactory;
  private EGLWindowSurfaceFactory surfaceFactory;
  
  /**
   * Only names the thread after its id; nothing runs until it is started.
   */
  GLThread(WeakReference<GLSurfaceView> viewRef)
  {
    this.viewRef = viewRef;
    setName("GLThread " + getId());
  }
  
  /**
   * Every way out of renderLoop, including a swallowed interrupt, leads to the same cleanup.
   */
  @Override
  public void run()
  {
    try
    {
      renderLoop();
    }
    catch (InterruptedException e) {}
    catch (RuntimeException | LinkageError e)
    {
      // EGL could not be set up (or its native part is not there): the view stays blank, the app
      // goes on.
      Log.e(TAG, getName() + " stopped", e);
    }
    finally
    {
      // The inner finally runs threadExiting even when destroying the context throws, as
      // DefaultContextFactory does on failure. Without it, onPause, onResume or requestExit could
      // wait forever.
      try
      {
        // Done under the lock because onSurfaceDestroyed waits for surface to become null.
        synchronized (GLSurfaceView.threadManager)
        {
          releaseSurface();
          releaseContext();
        }
      }
      finally
      {
        GLSurfaceView.threadManager.threadExiting(this);
      }
    }
  }
  
  /**
   * Each pass waits under the lock until readyToDraw holds with a context and a surface, copies
   * the size and clears the one-shot requests, then draws without the lock. newContext and newSize
   * survive a pass that ends in waiting, so the renderer still hears of a context or surface made
   * earlier.
   */
  private void renderLoop()
    throws InterruptedException
  {
    GLThreadManager lock = GLSurfaceView.threadManager;
    boolean newContext = false;
    boolean newSize = false;
    while (true)
    {
      int w;
      int h;
      synchronized (lock)
      {
        while (true)
        {
          // Checked first, so an exit wins over a pending pause or frame; run's finally does the
          // teardown.
          if (this.exitRequested) {
            return;
          }
          // Acts only on a change; notifyAll lets a waiting onPause or onResume return.
          if (this.paused != this.pauseRequested)
          {
            this.paused = this.pauseRequested;
            if (this.paused)
            {
              releaseSurface();
              GLSurfaceView view = this.viewRef.get();
              // A collected view counts as not preserving, so the context goes with the surface.
              if ((view == null) || (!view.preserveEglContextOnPause)) {
                releaseContext();
              }
            }
            lock.notifyAll();
          }
          // The view's surface is gone but EGL still holds one. Dropping it wakes
          // onSurfaceDestroyed, which waits for exactly this.
          if ((!this.hasSurface) && (this.surface != null))
          {
            releaseSurface();
            lock.notifyAll();
          }
          if (readyToDraw())
          {
            // The context comes first because createSurface makes the new surface current with it.
            if (this.context == null)
            {
              // Throws on failure, which ends the thread through run's catch.
              createContext();
              newContext = true;
            }
            if (this.surface == null)
            {
              // A new surface always leads to onSurfaceChanged, even at an unchanged size.
              if (createSurface()) {
                newSize = true;
              } else {
                // This makes readyToDraw false, so the loop waits for onSurfaceCreated instead of
                // retrying at once.
                this.surfaceBad = true;
              }
            }
            // Checked again because surface creation may have set surfaceBad.
            if (readyToDraw()) {
              break;
            }
          }
          // Every request method notifies this lock, so any change wakes this wait and is checked
          // again from the top.
          lock.wait();
        }
        // Copied under the lock, because onWindowResize may change the fields while the frame
        // draws.
        w = this.width;
        h = this.height;
        newSize |= this.sizeChanged;
        this.sizeChanged = false;
        // Cleared before drawing. A request made during this frame sets it again, and in
        // RENDERMODE_WHEN_DIRTY that gives one more frame.
        this.renderRequested = false;
      }
      // If the view was collected after the lock was left, the loop ends and run releases EGL.
      GLSurfaceView view = this.viewRef.get();
      if (view == null) {
        return;
      }
      if (newContext)
      {
        // Runs before onSurfaceChanged in the same pass, so what the renderer sets up for a
        // context exists when the size arrives.
        view.renderer.onSurfaceCreated(this.gl, this.config);
        newContext = false;
      }
      if (newSize)
      {
        view.renderer.onSurfaceChanged(this.gl, w, h);
        newSize = false;
      }
      view.renderer.onDrawFrame(this.gl);
      // A failed swap is handled under the lock, because releasing the surface must be seen by
      // onSurfaceDestroyed.
      if (!this.egl.eglSwapBuffers(this.display, this.surface))
      {
        int error = this.egl.eglGetError();
        synchronized (lock)
        {
          if (error == EGL11.EGL_CONTEXT_LOST)
          {
            // The device dropped the context (e.g. it slept): all is made anew for the next frame.
            releaseSurface();
            releaseContext();
          }
          else
          {
            // Drawing waits for the next surfaceCreated.
            Log.w(TAG, "eglSwapBuffers failed: 0x" + Integer.toHexString(error));
            this.surfaceBad = true;
          }
        }
      }
    }
  }
  
  /**
   * Example: in RENDERMODE_WHEN_DIRTY with a 1080x1920 surface and no pending request this is
   * false and the loop sleeps; onWindowResize or onResume sets renderRequested and wakes it. A
   * width or height of 0 always gives false.
   */
  private boolean readyToDraw()
  {
    return (!this.paused) && (this.hasSurface) && (!this.surfaceBad) && (this.width > 0) && (this.height > 0)
      && ((this.renderRequested) || (this.renderMode == RENDERMODE_CONTINUOUSLY));
  }
  
  /**
   * Sets up the display, config, context and GL, in that order. Each failure throws and leaves
   * whatever was already made for releaseContext in run's cleanup; for example, an initialized
   * display is terminated there.
   */
  private void createContext()
  {
    GLSurfaceView view = this.viewRef.get();
    if (view == null) {
      throw new IllegalStateException("view is gone");
    }
    this.egl = (EGL10) EGLContext.getEGL();
    this.display = this.egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
    if ((this.display == null) || (this.display == EGL10.EGL_NO_DISPLAY)) {
      throw new RuntimeException("eglGetDisplay failed");
    }
    if (!this.egl.eglInitialize(this.display, new int[2])) {
      throw new RuntimeException("eglInitialize failed: 0x" + Integer.toHexString(this.egl.eglGetError()));
    }
    // May throw, as SimpleEGLConfigChooser does when nothing matches.
    this.config = view.configChooser.chooseConfig(this.egl, this.display);
    // Kept here, so that the context can be ended after the view is gone.
    this.contextFactory = view.contextFactory;
    this.surfaceFactory = view.surfaceFactory;
    this.context = this.contextFactory.createContext(this.egl, this.display, this.config);
    if ((this.context == null) || (this.context == EGL10.EGL_NO_CONTEXT))
    {
      // Nulled so that releaseContext never hands EGL_NO_CONTEXT to destroyContext.
      this.context = null;
      throw new RuntimeException("createContext failed: 0x" + Integer.toHexString(this.egl.eglGetError()));
    }
    // Debug flag 1 checks each GL call for an error, flag 2 logs the calls.
    int debugFlags = view.debugFlags;
    this.gl = (GL10) GLDebugHelper.wrap(this.context.getGL(), debugFlags & GLDebugHelper.CONFIG_CHECK_GL_ERROR,
      (debugFlags & 2) != 0 ? new PrintWriter(System.out, true) : null);
  }
  
  /**
   * Returns false instead of throwing, so a window that cannot take a surface yet only pauses
   * drawing until the next onSurfaceCreated. On true, the surface is current with the context on
   * this thread, as the renderer calls need.
   */
  private boolean createSurface()
  {
    GLSurfaceView view = this.viewRef.get();
    if (view == null) {
      return false;
    }
    // The SurfaceHolder itself is passed as the native window.
    this.surface = this.surfaceFactory.createWindowSurface(this.egl, this.display, this.config, view.getHolder());
    if ((this.surface == null) || (this.surface == EGL10.EGL_NO_SURFACE))
    {
      this.surface = null;
      Log.w(TAG, "no window surface: 0x" + Integer.toHexString(this.egl.eglGetError()));
      return false;
    }
    if (!this.egl.eglMakeCurrent(this.display, this.surface, this.surface, this.context))
    {
      Log.w(TAG, "eglMakeCurrent failed: 0x" + Integer.toHexString(this.egl.eglGetError()));
      // Drops the surface just made, so the next try starts with none; the context is kept.
      releaseSurface();
      return false;
    }
    return true;
  }
  
  /**
   * Unbinds before destroying, so the surface is never destroyed while current; does nothing when
   * there is no surface.
   */
  private void releaseSurface()
  {
    if (this.surface != null)
    {
      this.egl.eglMakeCurrent(this.display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
      this.surfaceFactory.destroySurface(this.egl, this.display, this.surface);
      this.surface = null;
    }
  }
  
  /**
   * Context and display are checked separately because createContext can fail after the display
   * exists but before a context does. Terminating the display makes the next createContext start
   * again from eglGetDisplay.
   */
  private void releaseContext()
  {
    if (this.context != null)
    {
      this.contextFactory.destroyContext(this.egl, this.display, this.context);
      this.context = null;
    }
    if (this.display != null)
    {
      this.egl.eglTerminate(this.display);
      this.display = null;
    }
  }
  
  /**
   * Also clears surfaceBad, so a surface that failed gets another try.
   */
  public void onSurfaceCreated()
  {
    synchronized (GLSurfaceView.threadManager)
    {
      this.hasSurface = true;
      this.surfaceBad = false;
      GLSurfaceView.threadManager.notifyAll();
    }
  }
  
  /** Returns once this thread no longer draws into the surface, which goes after the call. */
  public void onSurfaceDestroyed()
  {
    synchronized (GLSurfaceView.threadManager)
    {
      this.hasSurface = false;
      GLSurfaceView.threadManager.notifyAll();
      try
      {
        // Waits for the loop's releaseSurface; once exited is set, the wait ends even with a
        // surface left.
        while ((this.surface != null) && (!this.exited)) {
          GLSurfaceView.threadManager.wait();
        }
      }
      catch (InterruptedException e)
      {
        // Keeps the interrupt flag and returns without waiting further; the other waiting methods
        // do the same.
        Thread.currentThread().interrupt();
      }
    }
  }
  
  /**
   * Setting renderRequested makes even RENDERMODE_WHEN_DIRTY draw at the new size. Returns without
   * waiting for that frame.
   */
  public void onWindowResize(int w, int h)
  {
    synchronized (GLSurfaceView.threadManager)
    {
      this.width = w;
      this.height = h;
      this.sizeChanged = true;
      this.renderRequested = true;
      GLSurfaceView.threadManager.notifyAll();
    }
  }
  
  /** Returns once this thread has let go of its surface (and its context, unless preserved). */
  public void onPause()
  {
    synchronized (GLSurfaceView.threadManager)
    {
      this.pauseRequested = true;
      GLSurfaceView.threadManager.notifyAll();
      try
      {
        // Ends when the loop has run its pause branch and set paused.
        while ((!this.paused) && (!this.exited)) {
          GLSurfaceView.threadManager.wait();
        }
      }
      catch (InterruptedException e)
      {
        Thread.currentThread().interrupt();
      }
    }
  }
  
  /**
   * Returns once the loop has seen the resume; the context and surface are made later, when
   * readyToDraw holds.
   */
  public void onResume()
  {
    synchronized (GLSurfaceView.threadManager)
    {
      this.pauseRequested = false;
      this.renderRequested = true;
      GLSurfaceView.threadManager.notifyAll();
      try
      {
        while ((this.paused) && (!this.exited)) {
          GLSurfaceView.threadManager.wait();
        }
      }
      catch (InterruptedException e)
      {
        Thread.currentThread().interrupt();
      }
    }
  }
  
  /** Returns once this thread has ended. */
  public void requestExit()
  {
    synchronized (GLSurfaceView.threadManager)
    {
      this.exitRequested = true;
      GLSurfaceView.threadManager.notifyAll();
      try
      {
        // Ends on threadExiting, which runs after run has released the surface and context.
        while (!this.exited) {
          GLSurfaceView.threadManager.wait();
        }
      }
      catch (InterruptedException e)
      {
        Thread.currentThread().interrupt();
      }
    }
  }
  
  public int getRenderMode()
  {
    synchronized (GLSurfaceView.threadManager)
    {
      return this.renderMode;
    }
  }
  
  /**
   * Any int is stored. Since readyToDraw compares only with RENDERMODE_CONTINUOUSLY, every other
   * value draws on request only.
   */
  public void setRenderMode(int renderMode)
  {
    synchronized (GLSurfaceView.threadManager)
    {
      this.renderMode = renderMode;
      GLSurfaceView.threadManager.notifyAll();
    }
  }
}
