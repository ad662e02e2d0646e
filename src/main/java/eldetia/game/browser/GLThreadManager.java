/*
 * Keeps no state of its own: its monitor is the lock that all GLThread request fields use, and
 * threadExiting sets exited under it.
 */
package eldetia.game.browser;

/**
 * The one lock shared by all GL threads and the views that drive them. A view changes its
 * thread's requests while holding it and waits on it until the thread has acted; the thread
 * waits on it for work.
 */
class GLThreadManager
{
  /** A GL thread calls this as it ends, so that no view keeps waiting for it. */
  synchronized void threadExiting(GLThread thread)
  {
    thread.exited = true;
    notifyAll();
  }
}
