// Stand-in for the host's tracking-parameter map (a plain HashMap; callers use it raw and typed).
package com.jalnelix.android.wdb.business.tool;

import java.util.HashMap;

public class NullMap<K, V> extends HashMap<K, V> {
    public NullMap() {
        super();
    }

    public NullMap(int initialCapacity) {
        super(initialCapacity);
    }
}
