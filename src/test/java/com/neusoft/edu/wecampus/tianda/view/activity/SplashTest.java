/*
 * Launches Splash in three setups and checks two things: which activity it starts, and what it
 * writes under KEY_IS_GRAY. The third test stops the shared server so the request fails, then
 * restarts it in finally so later tests find it on the same port.
 */
package com.neusoft.edu.wecampus.tianda.view.activity;

import com.neusoft.edu.wecampus.tianda.CampusTestBase;

import org.junit.Test;

import campus.AppDriver;

import static org.junit.Assert.assertEquals;

/** Splash fetches the gray flag, stores it, and routes to Login or Main. */
public class SplashTest extends CampusTestBase {

    @Test
    public void withoutSavedUserStoresGrayFlagAndOpensLogin() {
        // "unset" differs from "false", so the assertion below shows Splash overwrote the stored
        // value.
        prefs().edit().putString("KEY_IS_GRAY", "unset").commit();
        Splash splash = AppDriver.launch(Splash.class, null);
        assertEquals(LoginActicity.class.getName(), startedClass(splash));
        assertEquals("false", prefs().getString("KEY_IS_GRAY", null));
    }

    @Test
    public void withSavedUserOpensMain() {
        loggedInAs("20210001", "Campus@2024", "x");
        Splash splash = AppDriver.launch(Splash.class, null);
        assertEquals(MainActivity.class.getName(), startedClass(splash));
    }

    @Test
    public void failedRequestStoresFalseAndRoutesTheSame() {
        server.stop();
        try {
            // Seeding "true" means a later "false" can only come from the failed-request path.
            prefs().edit().putString("KEY_IS_GRAY", "true").commit();
            Splash splash = AppDriver.launch(Splash.class, null);
            assertEquals(LoginActicity.class.getName(), startedClass(splash));
            assertEquals("false", prefs().getString("KEY_IS_GRAY", null));
        } finally {
            // Restarting on port() leaves the base class's server field usable by later tests,
            // even when an assertion above threw.
            server = campus.CampusServer.start(port());
        }
    }
}
