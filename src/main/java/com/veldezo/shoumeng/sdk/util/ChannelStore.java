/*
 * Stores one line in shoumeng/channel under the external storage root; read never throws, and save
 * only logs failures.
 */
package com.veldezo.shoumeng.sdk.util;

import android.content.Context;
import android.os.Environment;

import com.veldezo.shoumeng.sdk.game.DebugLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Keeps the channel (package id) in a file on external storage (the SD card), so that it
 * outlives a reinstall.
 */
public class ChannelStore {

    private static File file() {
        return new File(Environment.getExternalStorageDirectory(), "shoumeng/channel");
    }

    /** The saved channel, or "" when there is none. */
    public static String read(Context context) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file()))) {
            // Only the first line is kept, and it is trimmed: "  12 \n" gives "12". A missing
            // file, an empty file or a read error gives empty.
            String channel = reader.readLine();
            return channel == null ? "" : channel.trim();
        } catch (IOException e) {
            return "";
        }
    }

    public static void save(Context context, String channel) {
        File file = file();
        // Creates the shoumeng directory if needed; the writer then replaces any earlier content.
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(channel);
        } catch (IOException e) {
            DebugLog.log("ChannelStore: " + e);
        }
    }
}
