package vendor.net.client.base;

import android.app.Activity;

/**
 * Stand-in for the vendor client library's base screen, which no registry serves: a plain
 * Activity that asks its subclasses for the four names they report under.
 */
public abstract class BaseService extends Activity {

    protected abstract String getLogTag();

    protected abstract Boolean isEnabled();

    protected abstract String getClassName();

    protected abstract String getProductCode();
}
