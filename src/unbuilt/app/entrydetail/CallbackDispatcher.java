/*
 * Library code, not built: kinds 1 and 2 of the shrinker-merged page callback app.entrydetail.CallbackDispatcher,
 * ViewPager2's composite page-change callback and a page-state forwarder that nothing creates. The program keeps
 * kind 0 in src/main/java/app/entrydetail/CallbackDispatcher.java. The lines are kept here unchanged.
 */
package app.entrydetail;

import app.pager.PageStateTarget;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

/**
 * One class with three roles picked by kind: 0 forwards page selection to a PagerFragment, 1 calls
 * update(false) on a PageStateTarget, and 2 fans every call out to a list of callbacks.
 */
public final class CallbackDispatcher extends q2.h_2 {
    public final int kind;
    public final Object callbacks;
    @Override
    public void a(int state) {
        switch (this.kind) {
            case 1:
                ((PageStateTarget) this.callbacks).update(false);
                break;
            case 2:
                try {
                    ArrayList arrayList = (ArrayList) this.callbacks;
                    int size = arrayList.size();
                    int index = 0;
                    // size is read once before the loop, so callbacks added during a dispatch are
                    // not reached in that pass.
                    while (index < size) {
                        Object callback = arrayList.get(index);
                        index = index + 1;

                        ((q2.h_2) callback).a(state);
                    }
                    break;
                } catch (ConcurrentModificationException e) {
                    throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e);
                }
            default:
                break;
        }
    }

    @Override
    public void b(int i, float f, int pixelOffset) {
        int c = this.kind;
        switch (c) {
            case 1:
            default:
                break;
            case 0:
                break;
            case 2:
                ArrayList arrayList = (ArrayList) this.callbacks;
                try {
                    int size = arrayList.size();
                    int index = 0;
                    while (index < size) {
                        Object callback = arrayList.get(index);
                        index = index + 1;

                        ((q2.h_2) callback).b(i, f, pixelOffset);
                    }
                    break;
                } catch (ConcurrentModificationException e) {
                    throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e);
                }
        }
    }

    /**
     * The no-arg form is the kind 2 list holder, starting empty with capacity 3.
     */
    public CallbackDispatcher() {
        super();
        this.kind = 2;
        ArrayList arrayList = new ArrayList(3);
        this.callbacks = arrayList;
    }

    public final void c(int position) {
        switch (kind) {
            case 1:
                ((PageStateTarget) this.callbacks).update(false);
                break;
            default:
                try {
                    ArrayList arrayList = (ArrayList) this.callbacks;
                    int size = arrayList.size();
                    int index = 0;
                    while (index < size) {
                        Object callback = arrayList.get(index);
                        index = index + 1;

                        ((q2.h_2) callback).c(position);
                    }
    }
}
