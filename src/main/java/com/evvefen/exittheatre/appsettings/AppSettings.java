package com.evvefen.exittheatre.appsettings;

/*
Settings of the app: the theatre's WordPress site and the directions service.
They point at this machine, where the stand-ins in stubs/ answer; tests point them at their own ports.
*/
public class AppSettings {

    // WordPress site address, ending in "/" ("xmlrpc.php" is appended)
    public static String APP_WPBLOG_URL = "http://localhost:8080/";
    public static final String APP_WPGETPOSTS_METHOD = "wp.getPosts";
    public static final int APP_WPBLOG_ID = 1;
    public static String APP_WP_USERNAME = "exitapp";
    public static String APP_WP_PASSWORD = "exit2015";

    // directions service answering origin, destination and mode with a directions XML
    public static String APP_DIRECTIONS_URL = "http://localhost:8081/maps/api/directions/xml";

}
