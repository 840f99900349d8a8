// Stand-in for the maker's Thor client callback: the result typed by T, or the failure.
package com.jalnelix.android.lib.protocol.thor;

public abstract class ThorCallback<T> {
    public abstract void onSuccess(ThorStatus status, T result);

    public abstract void onFailure(ThorException exception);
}
