/*
 * An empty Android Service whose onBind returns null, so it offers clients no interface and only
 * has to be started.
 */
package com.fenvolin.lib.link.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The link service LinkHelper starts. The connection lives in this process (see
 * LinkCommunicator), so the service has nothing to bind.
 */
public class LinkProcessService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
