/*
 * Immutable value that holds an update type and an asset-pack-deletion flag, with equals, hashCode
 * and toString defined over both fields.
 */
package app.update;

final class AppUpdateOptionsValue extends AppUpdateOptions {
    private final int appUpdateType;
    private final boolean allowAssetPackDeletion;

    AppUpdateOptionsValue(int appUpdateType, boolean allowAssetPackDeletion) {
        this.appUpdateType = appUpdateType;
        this.allowAssetPackDeletion = allowAssetPackDeletion;
    }

    @Override
    public final boolean isAllowAssetPackDeletion() {
        return this.allowAssetPackDeletion;
    }

    @Override
    public final int getAppUpdateType() {
        return this.appUpdateType;
    }

    @Override
    public final boolean equals(Object obj) {
        // Compares against any AppUpdateOptions through its getters, not just this class, so
        // another subclass with the same two values counts as equal.
        return obj == this || ((obj instanceof AppUpdateOptions) && this.appUpdateType == ((AppUpdateOptions) obj).getAppUpdateType() && this.allowAssetPackDeletion == ((AppUpdateOptions) obj).isAllowAssetPackDeletion());
    }

    @Override
    public final int hashCode() {
        // Uses Boolean.hashCode's constants: true gives 1231 and false gives 1237. The multiply
        // wraps on int overflow.
        return ((this.appUpdateType ^ 1000003) * 1000003) ^ (true != this.allowAssetPackDeletion ? 1237 : 1231);
    }

    @Override
    public final String toString() {
        int type = this.appUpdateType;
        boolean allowDeletion = this.allowAssetPackDeletion;
        // 73 is only the starting capacity; the builder grows if the text is longer.
        StringBuilder sb = new StringBuilder(73);
        sb.append("AppUpdateOptions{appUpdateType=");
        sb.append(type);
        sb.append(", allowAssetPackDeletion=");
        sb.append(allowDeletion);
        sb.append("}");
        return sb.toString();
    }
}
