/*
 * Constraint state carrying an int reason, with value equality on that reason.
 */
package constraints;

import com.ironsource.adqualitysdk.sdk.i.A_2;

public final class ConstraintsNotMet extends ConstraintState {
    public final int reason;

    public ConstraintsNotMet(int reason) {
        this.reason = reason;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ConstraintsNotMet)) {
            return false;
        }
        // Equal exactly when the reasons match; hashCode hashes the same field, so the two stay
        // consistent.
        return this.reason == ((ConstraintsNotMet) obj).reason;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.reason);
    }

    @Override
    public final String toString() {
        return A_2.l(new StringBuilder("ConstraintsNotMet(reason="), this.reason, ')');
    }
}
