/*
 * Holds the server base address and the endpoint URLs built from it as mutable statics. The static
 * block fills them from the public server, and each setServer call rebuilds all of them, so every
 * URL stays in step with kServer.
 */
package com.norviza.meeting;

public class Constants {
    // Settings: the intranet server's address and the public server's base URL
    public static final String INTRANET_IP = System.getProperty("meeting.intranet.ip", "192.168.57.41");
    /**
     * Read once when the class loads, so setting the property later does not change this constant.
     */
    public static final String PUBLIC_SERVER = System.getProperty("meeting.public.server", "http://meeting-server.example");

    public static String kServer;
    public static String LOGIN_URL;
    public static String getLicense;
    public static String GET_APP_VERSION_URL;
    public static String GET_CACHE_TIME_URL;
    public static String GET_LABEL_URL;
    public static String GET_LABEL_FILE_LIST_URL;

    static {
        setServer(PUBLIC_SERVER);
    }

    public static void setServer(String server) {
        kServer = server;
        LOGIN_URL = server + "/api/login";
        getLicense = server + "/api/license";
        GET_APP_VERSION_URL = server + "/api/version";
        GET_CACHE_TIME_URL = server + "/api/cacheTime";
        GET_LABEL_URL = server + "/api/labels";
        GET_LABEL_FILE_LIST_URL = server + "/api/files";
    }
}
