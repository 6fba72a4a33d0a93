/*
 * A JUnit rule wrapping each test: before starts a WordPressStub serving stubs/posts.xml, after
 * stops it, and start can be called again inside a test with another posts file. Each start
 * repoints AppSettings at the new server and clears the three controllers' singletons, so the next
 * getInstance fetches from it.
 */
package com.evvefen.exittheatre;

import com.evvefen.exittheatre.appsettings.AppSettings;
import com.evvefen.exittheatre.data.controller.NewsController;
import com.evvefen.exittheatre.data.controller.RepertoireController;
import com.evvefen.exittheatre.data.controller.ScheduleController;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.lang.reflect.Field;

import stubs.WordPressStub;

/** The WordPress stand-in on a free localhost port with AppSettings pointed at it, and controllers not yet loaded. */
public class WordPressSite extends ExternalResource {

    private WordPressStub stub;

    @Override
    protected void before() throws Throwable {
        start(new File("stubs/posts.xml"));
    }

    @Override
    protected void after() {
        stub.stop();
    }

    public void start(File posts) throws Exception {
        // Stops the server of an earlier start, so a test restarting with its own file leaves no
        // server running.
        if (stub != null) {
            stub.stop();
        }
        stub = new WordPressStub(0, posts);
        // The port is read from the running stub, so the address can only be built after the stub
        // exists.
        AppSettings.APP_WPBLOG_URL = "http://localhost:" + stub.getPort() + "/";
        // Restores the password AppSettings starts with, because a test sets a wrong one and
        // AppSettings is static.
        AppSettings.APP_WP_PASSWORD = "exit2015";
        // Nulls each controller's private static instance by reflection, so getInstance builds a
        // new controller that fetches from this server instead of returning earlier data.
        for (Class<?> controller : new Class<?>[]{ScheduleController.class, RepertoireController.class, NewsController.class}) {
            Field instance = controller.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }
}
