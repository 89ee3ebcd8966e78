package com.priravik.priravik.feature.debug;

/**
 * What the app is given to reach the debug overrides: one DebugSettings, handed out as the
 * settings (what the app applies) or as the manager (what the debug menu edits), under each name
 * the callers use. The MCC, UDID, host and info forms are the settings, for AppInfoProvider.
 */
public class DebugManagerWrapper {

    private final DebugSettings settings;

    public DebugManagerWrapper(DebugSettings settings) {
        this.settings = settings;
    }

    public DebugSettings getSettings() {
        return settings;
    }

    public DebugSettings settings() {
        return settings;
    }

    public DebugSettings getDebugSettings() {
        return settings;
    }

    public DebugSettings debugSettings() {
        return settings;
    }

    public DebugManager getManager() {
        return settings;
    }

    public DebugManager manager() {
        return settings;
    }

    public DebugManager getDebugManager() {
        return settings;
    }

    public DebugManager debugManager() {
        return settings;
    }

    public DebugSettings getOverrideHost() {
        return settings;
    }

    public DebugSettings getDebugMcc() {
        return settings;
    }

    public DebugSettings getDebugUdid() {
        return settings;
    }

    public DebugSettings getDebugInfo() {
        return settings;
    }
}
