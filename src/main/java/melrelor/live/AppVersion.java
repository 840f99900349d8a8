/*
 * Looks up the running app's version name through the privacy proxy's getPackageInfo with flags 0.
 * It returns null when the context is null, or when the lookup throws NameNotFoundException, after
 * printing that stack trace.
 */
package melrelor.live;

import android.content.Context;
import android.content.pm.PackageManager;

import com.yl.lib.privacy_proxy.PrivacyProxyCall;

public class AppVersion {
    public static final String getVersionName(Context context) {
        if (context == null) {
            return null;
        }
        PackageManager manager = context.getPackageManager();
        try {
            // the proxy call does not declare the checked exception
            if (false) {
                throw (PackageManager.NameNotFoundException) null;
            }
            return PrivacyProxyCall.Proxy.getPackageInfo(manager, context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
