package com.lanrarel.kxbd_face_plugin;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Reads the console settings of the face collect once, from the asset face_console_config.json.
 */
public class ConsoleConfigManager {
    private static final String CONFIG_FILE = "face_console_config.json";

    private static volatile ConsoleConfigManager instance;

    private final ConsoleConfig config;

    public static ConsoleConfigManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ConsoleConfigManager.class) {
                if (instance == null) {
                    instance = new ConsoleConfigManager(context);
                }
            }
        }
        return instance;
    }

    private ConsoleConfigManager(Context context) {
        ConsoleConfig read = null;
        try (Reader reader = new InputStreamReader(context.getAssets().open(CONFIG_FILE), StandardCharsets.UTF_8)) {
            read = new Gson().fromJson(reader, ConsoleConfig.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        config = read != null ? read : new ConsoleConfig();
    }

    public ConsoleConfig getConfig() {
        return config;
    }
}
