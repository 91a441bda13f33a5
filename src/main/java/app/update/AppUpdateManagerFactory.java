/*
 * Lazily creates one process-wide AppUpdateComponent from the first caller's application context.
 * Every later call returns that same instance.
 */
package app.update;

import android.content.Context;

import app.update.util.AppContexts;

public final class AppUpdateManagerFactory {
    private static AppUpdateComponent component;

    static synchronized AppUpdateComponent getComponent(Context context) {
        AppUpdateComponent appUpdateComponent;
        synchronized (AppUpdateManagerFactory.class) {
            // Only the first call's context is used; contexts passed once component is set are
            // ignored.
            if (AppUpdateManagerFactory.component == null) {
                AppUpdateComponentBuilder appUpdateComponentBuilder = new AppUpdateComponentBuilder(null);
                appUpdateComponentBuilder.setModule(new ContextModule(AppContexts.getApplicationContext(context)));
                AppUpdateManagerFactory.component = appUpdateComponentBuilder.build();
            }
            appUpdateComponent = AppUpdateManagerFactory.component;
        }
        return appUpdateComponent;
    }
}
