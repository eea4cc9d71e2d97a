/*
 * Immutable snapshot of four network flags, with value equality, a combined hash and a readable
 * string form.
 */
package constraints;

import util.StringBuilderUtils;

public final class NetworkState {
    public final boolean isMetered;
    public final boolean isNotRoaming;
    public final boolean isValidated;
    public final boolean isConnected;

    /**
     * The parameter order (connected, validated, metered, not roaming) differs from the order the
     * fields are declared in, so callers must follow this signature.
     */
    public NetworkState(boolean isConnected, boolean isValidated, boolean isMetered, boolean isNotRoaming) {
        this.isConnected = isConnected;
        this.isValidated = isValidated;
        this.isMetered = isMetered;
        this.isNotRoaming = isNotRoaming;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NetworkState)) {
            return false;
        }
        NetworkState other = (NetworkState) obj;
        if (this.isConnected != other.isConnected) {
            return false;
        }
        if (this.isValidated != other.isValidated) {
            return false;
        }
        if (this.isMetered != other.isMetered) {
            return false;
        }
        return this.isNotRoaming == other.isNotRoaming;
    }

    @Override
    public final int hashCode() {
        // Folds the four flags in the order connected, validated, metered, not roaming with
        // multiplier 31, using the same fields as equals. Boolean.hashCode gives 1231 for true and
        // 1237 for false, so all four false yields 1237 × 30784 = 38,079,808.
        return Boolean.hashCode(this.isNotRoaming) + ((Boolean.hashCode(this.isMetered) + ((Boolean.hashCode(this.isValidated) + (Boolean.hashCode(this.isConnected) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("NetworkState(isConnected=");
        sb.append(this.isConnected);
        sb.append(", isValidated=");
        sb.append(this.isValidated);
        sb.append(", isMetered=");
        sb.append(this.isMetered);
        sb.append(", isNotRoaming=");
        return StringBuilderUtils.appendWithClose(sb, this.isNotRoaming, ')');
    }
}
