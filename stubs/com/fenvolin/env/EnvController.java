// Stand-in for the host's server-environment switch; the current env comes from system property "wdb.env" (default Online).
package com.fenvolin.env;

public class EnvController {
    public enum Env { Daily, Pre, Online }

    private static final EnvController INSTANCE = new EnvController();

    public static EnvController getInstance() {
        return INSTANCE;
    }

    public Env getCurrentEnv() {
        String name = System.getProperty("wdb.env");
        if (name != null) {
            for (Env env : Env.values()) {
                if (env.name().equalsIgnoreCase(name.trim())) return env;
            }
        }
        return Env.Online;
    }
}
