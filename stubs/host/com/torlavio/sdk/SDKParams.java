package com.torlavio.sdk;

import java.util.Map;

/** Stand-in for the SDK host's params: a String map. */
public class SDKParams {
    private final Map<String, String> confings;

    public SDKParams(Map<String, String> confings) {
        this.confings = confings;
    }

    public boolean contains(String key) {
        return confings.containsKey(key);
    }

    public String getString(String key) {
        return confings.get(key);
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(confings.get(key));
    }

    public Map<String, String> getConfings() {
        return confings;
    }
}
