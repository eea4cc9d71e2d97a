/*
 * Callback that receives a tracker together with a constraint state.
 */
package constraints;

import tracking.ConstraintsTracker;

public interface ConstraintsListener {
    void onConstraintStateChanged(ConstraintsTracker constraintsTracker, ConstraintState constraintState);
}
