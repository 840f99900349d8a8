// Stand-in for the host's environment switch (daily, pre-release, online): always online here.
package com.fenvolin.env;

public class EnvController {
    private static final EnvController INSTANCE = new EnvController();

    public enum Env {
        Daily, Pre, Online
    }

    public static EnvController getInstance() {
        return INSTANCE;
    }

    public Env getCurrentEnv() {
        return Env.Online;
    }
}
