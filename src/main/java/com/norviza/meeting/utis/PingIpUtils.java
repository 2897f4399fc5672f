/*
 * Checks whether a host answers within 3 seconds, treating any lookup or network failure as
 * unreachable. It switches every server URL through Constants.setServer.
 */
package com.norviza.meeting.utis;

import com.norviza.meeting.Constants;

import java.net.InetAddress;

public class PingIpUtils {

    public static boolean isIpReachable(String ip) {
        try {
            // Blocks for up to 3000 ms after the name lookup before giving an answer.
            return InetAddress.getByName(ip).isReachable(3000);
        } catch (Exception e) {
            return false;
        }
    }

    // kServer and every URL follow the chosen server
    public static void setIp(String ip) {
        Constants.setServer(ip);
    }
}
