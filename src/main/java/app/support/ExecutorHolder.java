/*
 * Creates at construction one single-thread executor, which runs its tasks one at a time in
 * submission order, and a fixed pool of three threads.
 */
package app.support;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorHolder {

    public final ExecutorService singleThreadExecutor;
    public final ExecutorService fixedThreadPool;

    public ExecutorHolder() {
        this.singleThreadExecutor = Executors.newSingleThreadExecutor();
        this.fixedThreadPool = Executors.newFixedThreadPool(3);
    }

}
