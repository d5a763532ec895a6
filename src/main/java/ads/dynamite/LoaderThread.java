package ads.dynamite;

import android.os.Process;

// Idle lowest-priority thread that only carries a context class loader; it ends when interrupted.
public final class LoaderThread extends Thread {
   public LoaderThread(ThreadGroup group, String name) {
      super(group, name);
   }

   @Override
   public final void run() {
      // 19 is the lowest Android thread priority, so the idle wait competes with nothing.
      Process.setThreadPriority(19);

      // getDynamiteClassLoader also locks this object while reading the thread's context class
      // loader.
      synchronized(this) {
         try {
            while(true) {
               this.wait();
            }
         } catch (InterruptedException e) {
            ;
         }
      }
   }
}
