/*
 * Reads game settings from a classpath properties file, lazily. The first get loads the whole file
 * into a static Properties, and later calls only look names up in it.
 */
package com.xh.sdk.tools;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The game's settings, from the xh_sdk_config.properties resource.
 */
public class XHSDKConfig {
    private static Properties properties;

    private static String get(String name) {
        if (properties == null) {
            Properties loaded = new Properties();
            try (InputStream in = XHSDKConfig.class.getResourceAsStream("/xh_sdk_config.properties")) {
                loaded.load(in);
            } catch (IOException e) {
                // A read failure becomes an unchecked exception and leaves properties null, so the
                // next call tries the load again.
                throw new IllegalStateException("xh_sdk_config.properties cannot be read", e);
            }
            // Set only after a complete load, so a partly read table is never cached.
            properties = loaded;
        }
        return properties.getProperty(name);
    }

    public static String getXhGameId() {
        return get("game_id");
    }

    public static String getXhGameKey() {
        return get("game_key");
    }

    public static String getServerUrl() {
        return get("server_url");
    }
}
