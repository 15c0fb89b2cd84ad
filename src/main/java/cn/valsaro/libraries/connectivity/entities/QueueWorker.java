package cn.valsaro.libraries.connectivity.entities;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A single thread that takes queued items one at a time and hands each to the WorkerCallback.
 */
public class QueueWorker<T> extends Thread {

    private BlockingQueue<T> queue;
    private boolean running;
    private WorkerCallback handler;
    private Object lock;
    private boolean woken;

    public QueueWorker() {
        this.queue = new LinkedBlockingQueue<>();
        this.lock = new Object();
    }


    public static QueueWorker create() {
        return new QueueWorker();
    }


    /**
     * Set processing handler
     *
     * @param cb handler
     */
    public void setHandler(WorkerCallback cb) {
        this.handler = cb;
    }


    /**
     * Add an object to processing queue.
     * <p/>
     * If the object has been in the queue, it would be ignored.
     *
     * @param obj Object to be processed by worker.
     */
    public void enqueue(T obj) {
        try {
            // The duplicate check covers only items still waiting in the queue. An item already
            // taken by run() can be queued again. The check and the put are two separate steps.
            if (!queue.contains(obj)) {
                queue.put(obj);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    public boolean isRunning() {
        return running;
    }


    /**
     * Remove all elements of the queue.
     */
    public void clear() {
        queue.clear();
    }


    /**
     * Thread.start() may run only once, so a second call throws IllegalThreadStateException.
     */
    public void startWorker() {
        this.running = true;
        this.start();
    }


    public void stopWorker() {
        this.running = false;
        // The interrupt breaks a blocking take() or wait(), which ends run() through the catch.
        this.interrupt();
    }


    public void wakeUp() {
        synchronized (lock) {
            // This wakes run() after a 0 result. A call made while the item is still being
            // processed is remembered until run() reaches the wait.
            woken = true;
            lock.notify();
        }
    }


    @Override
    public void run() {
        super.run();
        try {
            T t;
            while (running) {
                t = queue.take();
                synchronized (lock) {
                    woken = false;
                }
                // 0: wait for wakeUp() before finishing the item,
                // -1: finish the item at once,
                // anything else: report it and continue
                int res = handler.process(t);
                if (res == 0) {
                    synchronized (lock) {
                        while (!woken) {
                            lock.wait();
                        }
                        woken = false;
                    }
                    handler.onProcessed(t);
                } else if (res == -1) {
                    handler.onProcessed(t);
                } else {
                    handler.reportStatus("" + res);
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            handler.reportStatus(e.getMessage());
        }
    }

    public interface WorkerCallback {
        int process(Object obj);
        void reportStatus(String msg);
        void onProcessed(Object obj);
    }
}
