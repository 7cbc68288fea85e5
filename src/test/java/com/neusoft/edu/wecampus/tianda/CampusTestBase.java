package com.neusoft.edu.wecampus.tianda;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import campus.AppDriver;
import campus.CampusServer;

/** Starts the campus server stand-in on the port the app's server_url names, and gives the app's shared helpers. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class CampusTestBase {

    protected static CampusServer server;

    @Before
    public void startServer() throws ReflectiveOperationException {
        // each test has its own app directories, while FileProvider keeps the first ones it saw for the JVM
        java.lang.reflect.Field paths = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((java.util.Map<?, ?>) paths.get(null)).clear();
        if (server == null) {
            server = CampusServer.start(port());
        }
    }

    /** The port of the app's own server_url setting. */
    protected static int port() {
        return android.net.Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        server = null;
    }

    /** Restarts the stand-in on a copy of its seed where the record of the table with this RESOURCE_ID lacks the field. */
    protected static void serveWithout(String table, String id, String field) throws java.io.IOException {
        com.google.gson.JsonObject db = com.google.gson.JsonParser.parseString(new String(java.nio.file.Files.readAllBytes(
                java.nio.file.Paths.get("stubs/server/campus/seed.json")), "UTF-8")).getAsJsonObject();
        for (com.google.gson.JsonElement record : db.getAsJsonArray(table)) {
            if (id.equals(record.getAsJsonObject().get("RESOURCE_ID").getAsString())) {
                record.getAsJsonObject().remove(field);
            }
        }
        java.nio.file.Path seed = java.nio.file.Files.write(java.nio.file.Paths.get("target/seed-without-" + field + ".json"),
                db.toString().getBytes("UTF-8"));
        server.stop();
        System.setProperty("campus.seed", seed.toString());
        try {
            server = CampusServer.start(port());
        } finally {
            System.clearProperty("campus.seed");
        }
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /** What a successful login leaves behind (LoginActicity.saveUserInfo). */
    protected static void loggedInAs(String idNumber, String password, String userPwd) {
        prefs().edit().putString("idNumber", idNumber).putString("password", password)
                .putString("KEY_USER_PWD", userPwd).putBoolean("KEY_IS_ACCEPT_LICENSE", true)
                .putBoolean("KEY_IS_ACCEPT_SECRET", true).commit();
    }

    /** The permissions Main's tabs ask for (camera, storage, location), granted as the user would. */
    protected static void grantMainPermissions() {
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The page Main shows: its one visible fragment, or null. */
    protected static androidx.fragment.app.Fragment shownPage(com.neusoft.edu.wecampus.tianda.view.activity.MainActivity main) {
        AppDriver.run(100, 0);
        androidx.fragment.app.Fragment shown = null;
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                org.junit.Assert.assertNull("one page at a time", shown);
                shown = f;
            }
        }
        return shown;
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the looper until the condition holds (network replies arrive from worker threads), at most 15 s. */
    protected static void until(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 15 s");
            }
            AppDriver.run(50, 30);
        }
    }

    protected static String startedClass(Activity from) {
        Intent next = AppDriver.waitStarted(from, 5000);
        return next == null ? null : next.getComponent().getClassName();
    }
}
