/*
 * SurfaceView that does its drawing on a separate GLThread and forwards surface and lifecycle
 * events to it. setRenderer fills in a default config chooser, context factory and window surface
 * factory for any not set, then creates and starts the thread. Configuration setters must come
 * before it, because checkNotStarted rejects them once a thread exists. The thread receives only a
 * weak reference to the view. Detaching asks the thread to exit, and a later attach starts a fresh
 * one that keeps the old render mode. onResume, onPause and the surface callbacks dereference
 * glThread, so they need setRenderer to have run.
 */
package eldetia.game.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.lang.ref.WeakReference;

public class GLSurfaceView
  extends SurfaceView
  implements SurfaceHolder.Callback2
{
  /**
   * Static, so a single manager is shared by every instance of this view.
   */
  static final GLThreadManager threadManager = new GLThreadManager();
  Renderer renderer;
  private GLThread glThread;
  int debugFlags;
  EGLConfigChooser configChooser;
  EGLContextFactory contextFactory;
  EGLWindowSurfaceFactory surfaceFactory;
  private boolean wasDetached;
  boolean preserveEglContextOnPause;
  /**
   * One weak reference, reused by every thread this view creates, so no thread keeps the view
   * reachable.
   */
  private final WeakReference<GLSurfaceView> weakSelf = new WeakReference<>(this);
  
  public GLSurfaceView(Context context)
  {
    super(context);
    initHolder();
  }
  
  public GLSurfaceView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initHolder();
  }
  
  private void initHolder()
  {
    getHolder().addCallback(this);
  }
  
  /**
   * glThread is never cleared, so once setRenderer has run these setters always throw.
   */
  private void checkNotStarted()
  {
    if (this.glThread != null) {
      throw new IllegalStateException("setRenderer has already been called for this instance.");
    }
  }
  
  public final void setDebugFlags(int debugFlags)
  {
    checkNotStarted();
    this.debugFlags = debugFlags;
  }
  
  public final void setRenderer(Renderer renderer)
  {
    checkNotStarted();
    if (this.configChooser == null) {
      this.configChooser = new SimpleEGLConfigChooser(true);
    }
    if (this.contextFactory == null) {
      this.contextFactory = new DefaultContextFactory();
    }
    if (this.surfaceFactory == null) {
      this.surfaceFactory = new DefaultWindowSurfaceFactory();
    }
    this.renderer = renderer;
    this.glThread = new GLThread(this.weakSelf);
    this.glThread.start();
  }
  
  public final void setEGLConfigChooser(EGLConfigChooser configChooser)
  {
    checkNotStarted();
    this.configChooser = configChooser;
  }
  
  /**
   * No checkNotStarted here, so this flag may be changed at any time.
   */
  public final void setPreserveEGLContextOnPause(boolean preserveOnPause)
  {
    this.preserveEglContextOnPause = preserveOnPause;
  }
  
  public void onResume() {
    this.glThread.onResume();
  }
  
  public void onPause() {
    this.glThread.onPause();
  }
  
  @Override
  protected void finalize()
    throws Throwable
  {
    // super.finalize runs in the finally block even if requestExit throws.
    try
    {
      if (this.glThread != null) {
        this.glThread.requestExit();
      }
    } finally {
      super.finalize();
    }
  }
  
  @Override
  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    // The first attach does nothing because setRenderer already started a thread; only a reattach
    // after onDetachedFromWindow with a renderer builds a new one.
    if ((this.wasDetached) && (this.renderer != null))
    {
      int renderMode = GLThread.RENDERMODE_CONTINUOUSLY;
      if (this.glThread != null) {
        renderMode = this.glThread.getRenderMode();
      }
      this.glThread = new GLThread(this.weakSelf);
      // The previous render mode carries over. The default continuous mode is not reapplied.
      if (renderMode != GLThread.RENDERMODE_CONTINUOUSLY) {
        this.glThread.setRenderMode(renderMode);
      }
      this.glThread.start();
    }
    this.wasDetached = false;
  }
  
  @Override
  protected void onDetachedFromWindow() {
    // The null check lets the view detach before setRenderer was ever called.
    if (this.glThread != null) {
      this.glThread.requestExit();
    }
    this.wasDetached = true;
    super.onDetachedFromWindow();
  }
  
  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    this.glThread.onSurfaceCreated();
  }
  
  @Override
  public void surfaceDestroyed(SurfaceHolder holder)
  {
    this.glThread.onSurfaceDestroyed();
  }
  
  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    // Only the new width and height reach the thread; the format is dropped.
    this.glThread.onWindowResize(w, h);
  }
  
  @Override
  @Deprecated
  public void surfaceRedrawNeeded(SurfaceHolder holder) {}
}
