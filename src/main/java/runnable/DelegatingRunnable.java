/*
 * Wraps work so it can be handed on as a Runnable. run always casts target to Runnable and calls
 * it, whatever kind holds, so any other target throws ClassCastException.
 */
package runnable;

/**
 * Runs another task; kind 1 runs target, a Runnable (the prepopulate work that AppDatabase runs in
 * one transaction).
 */
public final class DelegatingRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DelegatingRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        ((Runnable) target).run();
    }
}
