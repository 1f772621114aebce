/*
 * Static helpers with no shared state. encode turns a string map into an
 * application/x-www-form-urlencoded body, getMac formats the wlan0 hardware address as
 * colon-separated lowercase hex, and toInt parses text leniently.
 */
package com.veldezo.shoumeng.sdk.util;

import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Map;

public class ParamsEncoder {

    /** URL-encoded form parameters: a=1&b=2. */
    public static String encode(Map<String, String> params) {
        StringBuilder content = new StringBuilder();
        try {
            // Pairs are joined in the map's iteration order, so their order depends on the Map
            // type passed in. An empty map gives "".
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (content.length() > 0) {
                    content.append('&');
                }
                content.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this is not expected to run. Wrapping the
            // exception keeps callers free of a checked exception.
            throw new IllegalStateException(e);
        }
        return content.toString();
    }

    /** The Wi-Fi interface's MAC address, or "" when it can't be read. */
    public static String getMac() {
        try {
            NetworkInterface wifi = NetworkInterface.getByName("wlan0");
            // getByName gives null when no interface has that name, and the address itself may be
            // null. Both cases return "".
            byte[] address = wifi == null ? null : wifi.getHardwareAddress();
            if (address == null) {
                return "";
            }
            StringBuilder mac = new StringBuilder();
            for (byte b : address) {
                // With a byte argument, %02x prints the value as unsigned and pads it to two
                // digits. For example, bytes {0x02, (byte) 0xA0} become "02:a0".
                mac.append(mac.length() > 0 ? ":" : "").append(String.format("%02x", b));
            }
            return mac.toString();
        } catch (SocketException e) {
            return "";
        }
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** The number in the text, or 0 for null or a non-number. */
    public static int toInt(String text) {
        if (text == null) {
            return 0;
        }
        try {
            // trim lets " 42 " parse as 42. Text such as "4.2", "" or a value beyond the int range
            // throws NumberFormatException and gives 0.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
