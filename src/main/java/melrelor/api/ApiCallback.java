/*
 * Receives a typed result or a ThorException; implementers supply onSuccess and onError, while the
 * default onResult passes its arguments unchanged to onSuccess.
 */
package melrelor.api;

import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;

public interface ApiCallback<D> {
    void onSuccess(D result, int i, ThorStatus thorStatus);
    void onError(int i, ThorException thorException);

    // The view model's calls name it onResult.
    default void onResult(D result, int i, ThorStatus thorStatus) {
        onSuccess(result, i, thorStatus);
    }
}
