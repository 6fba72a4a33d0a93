package com.evvefen.exittheatre.data.controller;

import com.evvefen.exittheatre.appsettings.AppSettings;
import com.evvefen.exittheatre.framework.xmlrpc.XMLRPCClient;
import com.evvefen.exittheatre.framework.xmlrpc.XMLRPCException;

import java.util.HashMap;

/*
wp.getPosts on the WordPress site for the published posts of one type, as ScheduleController calls it for events.
*/
class WordPressPosts {

    // the posts, each a HashMap of the given fields; none when the server can't be reached or refuses the call
    static Object[] getPosts(String postType, String... fields) {
        // Asks for at most 500 posts per call, so any published posts of the type beyond that are
        // left out.
        HashMap<String, String> filter = new HashMap<String, String>();
        filter.put("number", "500");
        filter.put("post_status", "publish");
        filter.put("post_type", postType);

        try {
            // The server's array result arrives as Object[]. Only an XMLRPCException becomes an
            // empty result; any other exception reaches the caller.
            return (Object[]) new XMLRPCClient(AppSettings.APP_WPBLOG_URL + "xmlrpc.php").call(
                    AppSettings.APP_WPGETPOSTS_METHOD,
                    AppSettings.APP_WPBLOG_ID,
                    AppSettings.APP_WP_USERNAME,
                    AppSettings.APP_WP_PASSWORD,
                    filter,
                    fields
            );
        } catch (XMLRPCException e) {
            System.out.println("Error while calling XMLRPC server for " + postType + ", error is: " + e.getMessage());
            // Returns an empty array rather than null, so callers can loop over the result without
            // a null check.
            return new Object[0];
        }
    }

    // link of the post's thumbnail, null where it has none
    static String getThumbnailLink(HashMap<String, Object> post) {
        // Anything that is not a map gives null, including a missing "post_thumbnail" key.
        return post.get("post_thumbnail") instanceof HashMap<?, ?> ? (String) ((HashMap<?, ?>) post.get("post_thumbnail")).get("link") : null;
    }

}
