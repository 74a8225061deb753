/*
 * Holds the vivo app id and key from a classpath properties file. loadConfig must run first;
 * before it, both getters return null from the empty table.
 */
package com.xh.vivolibrary.tools;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The vivo app's id and key, from the vivo_config.properties resource.
 */
public class VivoConfig {
    private final Properties properties = new Properties();

    public void loadConfig() {
        try (InputStream in = VivoConfig.class.getResourceAsStream("/vivo_config.properties")) {
            // A second call loads into the same table, overwriting keys it already has.
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("vivo_config.properties cannot be read", e);
        }
    }

    public String getVIVO_APP_ID() {
        return properties.getProperty("VIVO_APP_ID");
    }

    public String getVIVO_APP_KEY() {
        return properties.getProperty("VIVO_APP_KEY");
    }
}
