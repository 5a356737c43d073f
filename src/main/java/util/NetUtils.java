package util;

import java.util.regex.Pattern;

public final class NetUtils {
    /**
     * An IPv6 address (hex groups and colons, maybe ending in a dotted quad) or an IPv4 one
     * (digits and dots).
     */
    private static final Pattern IP_ADDRESS = Pattern.compile("([0-9a-fA-F]*:[0-9a-fA-F:.]*)|([\\d.]+)");

    private NetUtils() {
    }

    public static boolean isIpAddress(String host) {
        return IP_ADDRESS.matcher(host).matches();
    }
}
