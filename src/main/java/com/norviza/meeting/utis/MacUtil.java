/*
 * Returns the MAC address that the Wi-Fi manager reports for the current connection, reached
 * through the application context.
 */
package com.norviza.meeting.utis;

import android.content.Context;
import android.net.wifi.WifiManager;

public class MacUtil {

    public static String getMac(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getMacAddress();
    }
}
