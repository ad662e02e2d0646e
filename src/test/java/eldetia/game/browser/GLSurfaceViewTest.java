/*
 * Checks under Robolectric that the game screen's GLSurfaceView keeps its GLThread in step with
 * the activity and the window. Pausing and resuming the activity flips the thread's paused flag,
 * removing the view ends the thread, and adding the view back starts a new thread that keeps the
 * render mode. A second test checks that an EGL config chooser is refused once a renderer has been
 * set.
 */
package eldetia.game.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import demo.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * The GL thread of the game screen's GLSurfaceView, over pause, resume, detach and attach.
 */
@RunWith(RobolectricTestRunner.class)
public class GLSurfaceViewTest {

    /**
     * Reads the view's private glThread field by reflection; renaming that field makes this throw
     * NoSuchFieldException.
     */
    static GLThread glThread(GLSurfaceView view) throws Exception {
        Field field = GLSurfaceView.class.getDeclaredField("glThread");
        field.setAccessible(true);
        return (GLThread) field.get(view);
    }

    @Test
    public void gameScreenThreadFollowsPauseResumeDetachAndAttach() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        // The GL view is the content's first child; it is put back at the same index further down.
        GLSurfaceView view = (GLSurfaceView) content.getChildAt(0);
        GLThread thread = glThread(view);
        assertTrue(view.isAttachedToWindow());
        assertTrue(thread.isAlive());

        controller.pause();
        assertTrue(thread.paused);
        controller.resume();
        assertFalse(thread.paused);

        // Set before detaching, so the check on the new thread shows that the mode carries over
        // from the old one.
        thread.setRenderMode(GLThread.RENDERMODE_WHEN_DIRTY);
        content.removeView(view);
        // The join has a 5 s bound, so a thread that never ends fails the next assert instead of
        // hanging the run.
        thread.join(5000);
        assertFalse(thread.isAlive());
        content.addView(view, 0);
        GLThread second = glThread(view);
        assertNotSame(thread, second);
        assertTrue(second.isAlive());
        assertEquals(GLThread.RENDERMODE_WHEN_DIRTY, second.getRenderMode());

        // Robolectric's holder never reports a surface: hand one over as Android would. The thread
        // then reaches EGLContext.getEGL(), whose native part Robolectric lacks; it ends alone and
        // the screen's lifecycle goes on.
        view.surfaceCreated(view.getHolder());
        view.surfaceChanged(view.getHolder(), 0, 320, 480);
        second.join(5000);
        assertFalse(second.isAlive());
        // The remaining lifecycle must run without throwing even though the GL thread has already
        // ended.
        controller.pause().resume().pause().stop().destroy();
    }

    @Test
    public void chooserAfterSetRendererThrows() throws Exception {
        GLSurfaceView view = new GLSurfaceView(Robolectric.buildActivity(MainActivity.class).get());
        // A null renderer is enough for setEGLConfigChooser to refuse afterwards.
        view.setRenderer(null);
        EGLConfigChooser chooser = new EGLConfigChooser() {
            @Override
            public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
                return null;
            }
        };
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> view.setEGLConfigChooser(chooser));
        assertEquals("setRenderer has already been called for this instance.", e.getMessage());
        // Detaching is what ended the thread in the test above, so it is called here by hand, as
        // the view was never put in a window.
        view.onDetachedFromWindow();
    }
}
