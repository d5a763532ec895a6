/*
 * Runs the ScheduledTasks from one queue for a TaskScheduler on a named thread. It first takes a
 * permit from the scheduler, then drains the queue, setting the thread priority per task. When the
 * queue stays empty through a wait of up to 30 seconds, it exits and quit returns the permit and
 * clears the scheduler's reference to this thread, whether that is the worker or the network
 * thread. Notifying lock ends the wait early. quit runs on both the idle exit and in finally, but
 * its flag lets it release the permit only once.
 */
package app.analytics;

import java.util.concurrent.BlockingQueue;

import services.Checks;

public final class TaskWorker extends Thread {
    public final TaskScheduler owner;
    public boolean quit = false;
    /**
     * run waits on this object for up to 30 seconds when the queue is empty; notifying it ends the
     * wait early.
     */
    public final Object lock;
    public final BlockingQueue queue;

    public TaskWorker(TaskScheduler scheduler, String s, BlockingQueue blockingQueue) {
        this.owner = scheduler;
        Checks.checkNotNull(blockingQueue);
        this.lock = new Object();
        this.queue = blockingQueue;
        this.setName(s);
    }

    /**
     * The flag makes a second call do nothing, so the permit is released and the reference cleared
     * only once per thread. A thread that holds neither slot is only logged as an error.
     */
    public final void quit() {
        synchronized(this.owner.lock) {
            if(!this.quit) {
                this.owner.permits.release();
                this.owner.lock.notifyAll();
                TaskScheduler scheduler = this.owner;
                if(this == scheduler.workerThread) {
                    scheduler.workerThread = null;
                }
                else if(this == scheduler.networkThread) {
                    scheduler.networkThread = null;
                }
                else {
                    DiagnosticLog log = ((MeasurementController)this.owner.host).log;
                    MeasurementController.checkInitialized(log);
                    log.error.log("Current scheduler thread is neither worker nor network");
                }
                this.quit = true;
            }
        }
    }

    @Override
    public final void run() {
        boolean flag = false;
        while(!flag) {
            // Retries until a permit is taken, logging each interruption, so the task loop never
            // starts without a permit.
            try {
                this.owner.permits.acquire();
                flag = true;
            }
            catch(InterruptedException e) {
                DiagnosticLog log = ((MeasurementController)this.owner.host).log;
                MeasurementController.checkInitialized(log);
                log.warning.logValue(e, String.valueOf(this.getName()) + " was interrupted");
            }
        }
        try {
            // Tasks marked keepPriority run at the thread's starting priority and all others at
            // 10; each task sets the priority again, so none inherits the previous task's level.
            int v = android.os.Process.getThreadPriority(android.os.Process.myTid());
            while(true) {
                ScheduledTask task = (ScheduledTask)this.queue.poll();
                if(task != null) {
                    android.os.Process.setThreadPriority((task.keepPriority ? v : 10));
                    task.run();
                    continue;
                }
                synchronized(this.lock) {
                    // Checks again under lock so a task queued after the poll runs without
                    // waiting.
                    if(this.queue.peek() == null) {
                        try {
                            this.lock.wait(30000L);
                        }
                        catch(InterruptedException e) {
                            DiagnosticLog log = ((MeasurementController)this.owner.host).log;
                            MeasurementController.checkInitialized(log);
                            log.warning.logValue(e, String.valueOf(this.getName()) + " was interrupted");
                        }
                    }
                }

                synchronized(this.owner.lock) {
                    // Exits only if the queue is still empty after the wait. The check and the
                    // call to quit both happen under the scheduler lock that quit itself takes.
                    if(this.queue.peek() == null) {
                        this.quit();
                        break;
                    }
                }
            }
        }
        finally {
            this.quit();
        }
    }
}
