package com.torlavio.sdk;

import java.util.Map;

/** Stand-in for the SDK host's params: a String map. */
public class SDKParams {
    private final Map<String, String> configs;

    public SDKParams(Map<String, String> configs) {
        this.configs = configs;
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    public String getString(String key) {
        return configs.get(key);
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(configs.get(key));
    }

    public Map<String, String> getConfings() {
        return configs;
    }
}
