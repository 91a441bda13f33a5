/*
 * Holds a ContextModule set through setModule and turns it into an AppUpdateComponent in build.
 */
package app.update;

import com.google.android.play.core.internal.n;

public final class AppUpdateComponentBuilder {
    private ContextModule module;

    AppUpdateComponentBuilder(byte[] ignored) {
    }

    public final AppUpdateComponent build() {
        // The module and its class go to n.a before construction.
        n.a(this.module, ContextModule.class);
        return new AppUpdateComponent(this.module);
    }

    public final void setModule(ContextModule contextModule) {
        this.module = contextModule;
    }
}
