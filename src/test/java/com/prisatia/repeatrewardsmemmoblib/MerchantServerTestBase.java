package com.prisatia.repeatrewardsmemmoblib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the merchant web service stand-in for each test class, with its data fresh, and waits for
 * the app's background work against it.
 */
public abstract class MerchantServerTestBase {

    private static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/server/MerchantServer.java", "8765", "stubs/server/merchant-data.txt")
                .redirectErrorStream(true).redirectOutput(new File("target/merchant-server.log")).start();
        long deadline = System.currentTimeMillis() + 60000;
        while (true) {
            try (Socket ignored = new Socket("localhost", 8765)) {
                return;
            } catch (Exception notYet) {
                if (!server.isAlive() || System.currentTimeMillis() > deadline) {
                    throw new IllegalStateException("the merchant web service stand-in did not start", notYet);
                }
                Thread.sleep(100);
            }
        }
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.destroy();
        server.waitFor();
    }

    /** Runs the main thread's work until the condition holds, as the app's tasks finish. */
    static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences saved() {
        return app().getSharedPreferences("RRInfoSaved", Context.MODE_PRIVATE);
    }

    /** Home with the member loaded, as a member reaches the other screens. */
    static MRRHomeActivity homeWithMember(String mix) {
        RRMember.getInstance().memberLoggedIn = false;
        signIn(mix);
        MRRHomeActivity home = Robolectric.buildActivity(MRRHomeActivity.class).setup().get();
        idleUntil(() -> RRMember.getInstance().memberLoggedIn);
        return home;
    }

    /** The screen that a button of home opens. */
    static <T extends Activity> T open(MRRHomeActivity home, int button, Class<T> screen) {
        home.findViewById(button).performClick();
        return Robolectric.buildActivity(screen, nextStarted(home)).setup().get();
    }

    /** Whether the service has the member's social action as done, asked through the app's own classes. */
    static boolean actionDone(String mix, String type) {
        try {
            PTSMInfos infos = new PTSMInfos();
            infos.LoadXML(new MRRConnection().downloadUrl(Constants.StringConstant.MERCHANT_URL.value(),
                    MRRXMLGenerate.generateXMLForGetSMMemberInfo(Constants.StringConstant.MERCHANT_ID.value(), mix)));
            return infos.myItems.get(type).SMAVAILToMem.equals("N");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    static void signIn(String mix) {
        saved().edit().putString("loyaltymemberMIX", mix).commit();
    }

    /** The message of the newest alert, once one shows. */
    static String dialogMessage() {
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The next activity the screen starts, once it starts one. */
    static Intent nextStarted(Activity activity) {
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
