/*
 * Looks up the LiveApi service from ThorManager's shared instance and casts it.
 */
package melrelor.api;

import com.jalnelix.android.lib.protocol.thor.ThorManager;

public class LiveApiFactory {

    public static LiveApi getLiveApi() {
        return (LiveApi) ThorManager.getInstance().getService(LiveApi.class);
    }
}
