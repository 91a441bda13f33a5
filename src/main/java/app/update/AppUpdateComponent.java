/*
 * Builds a chain of B-typed fields, where each non-context field is wrapped with A.a. The chain
 * ends in the AppUpdateManager that getAppUpdateManager returns.
 */
package app.update;

import android.content.Context;

import com.google.android.play.core.internal.A;
import com.google.android.play.core.internal.B;

public final class AppUpdateComponent {
    private B<Context> contextProvider;
    private B<UpdateState> stateProvider;
    private B<AppUpdateInstaller> installerProvider;
    private B<UpdateStore> storeProvider;
    private B<UpdateManager> updateManagerProvider;
    private B<AppUpdateManager> appUpdateManagerProvider;


        /**
         * Order matters, because each constructor receives fields assigned on earlier lines;
         * moving a line up would hand it null.
         */
        AppUpdateComponent(ContextModule contextModule) {
        this.contextProvider = new ContextProvider(contextModule);
        this.stateProvider = A.a(new UpdateStateProvider(this.contextProvider));
        this.installerProvider = A.a(new InstallerProvider(this.contextProvider, this.stateProvider));
        this.storeProvider = A.a(new StoreProvider(this.contextProvider));
        this.updateManagerProvider = A.a(new UpdateManagerProvider(this.installerProvider, this.storeProvider, this.contextProvider));
        this.appUpdateManagerProvider = A.a(new AppUpdateManagerProvider(this.updateManagerProvider));
    }

    public final AppUpdateManager getAppUpdateManager() {
        return this.appUpdateManagerProvider.a();
    }
}
