/*
 * Runs a merchant server as a separate Java process once per test class and puts an HTTP relay in
 * front of it on loopback. The relay forwards each request through the app's MRRConnection and can
 * re-lay the XML reply with indentation. Tests build activities under Robolectric and call
 * idleUntil to pump the main looper while the app's background requests complete. The other
 * helpers build on it to sign a member in by a saved MIX, open screens, read alerts and check the
 * server's record of social actions. indentedReplies is static state read on the relay's thread
 * and reset after every test.
 */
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

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the merchant web service stand-in for each test class, with its data fresh, and waits for
 * the app's background work against it. The app reaches the stand-in through a relay on its port,
 * which can lay the replies out on indented lines.
 */
public abstract class MerchantServerTestBase {

    /**
     * The server process is started on this port and polled on it until it accepts a connection;
     * the relay forwards every request here.
     */
    private static final int STAND_IN_PORT = 8766;

    private static Process server;
    private static HttpServer relay;

    /** While set, each reply reaches the app indented, as a web service may send it. */
    static volatile boolean indentedReplies;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs the server's single source file with the same JDK that runs the tests, passing the
        // port and the data file; both output streams go to target/merchant-server.log.
        server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/server/MerchantServer.java", String.valueOf(STAND_IN_PORT), "stubs/server/merchant-data.txt")
                .redirectErrorStream(true).redirectOutput(new File("target/merchant-server.log")).start();
        // Polls every 100 ms for up to 60 seconds, and a process that has already exited fails at
        // once rather than waiting out the deadline.
        long deadline = System.currentTimeMillis() + 60000;
        while (true) {
            try (Socket ignored = new Socket("localhost", STAND_IN_PORT)) {
                break;
            } catch (Exception notYet) {
                if (!server.isAlive() || System.currentTimeMillis() > deadline) {
                    throw new IllegalStateException("the merchant web service stand-in did not start", notYet);
                }
                Thread.sleep(100);
            }
        }
        // Binds loopback port 8765 with backlog 0, which gives the system default; the "/" context
        // receives every request path.
        relay = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8765), 0);
        relay.createContext("/", MerchantServerTestBase::relay);
        relay.start();
    }

    /**
     * Forwards the request's path, query and body to the server and sends back its reply. Any
     * failure, including a reply that cannot be parsed as XML while indenting, becomes status 500
     * with an empty body.
     */
    private static void relay(HttpExchange exchange) throws IOException {
        byte[] reply = new byte[0];
        int status = 200;
        try {
            String text = new MRRConnection().downloadUrl("http://localhost:" + STAND_IN_PORT + exchange.getRequestURI(),
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // An identity Transformer with INDENT re-serialises the reply, so the text must be
            // well-formed XML or the transform throws.
            if (indentedReplies) {
                Transformer layout = TransformerFactory.newInstance().newTransformer();
                layout.setOutputProperty(OutputKeys.INDENT, "yes");
                StringWriter indented = new StringWriter();
                layout.transform(new StreamSource(new StringReader(text)), new StreamResult(indented));
                text = indented.toString();
            }
            reply = text.getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 500;
        }
        // A length of -1 tells HttpExchange there is no body; 0 would mean a chunked body of
        // unknown length.
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /**
     * Runs after every test, so a test that turns indenting on cannot leave it on for the next
     * test of the class.
     */
    @After
    public void plainReplies() {
        indentedReplies = false;
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // The relay stops at once, then destroy and waitFor make sure the server process has
        // exited before the next class starts a new one on the same port.
        relay.stop(0);
        server.destroy();
        server.waitFor();
    }

    /** Runs the main thread's work until the condition holds, as the app's tasks finish. */
    static void idleUntil(BooleanSupplier condition) {
        // Each round runs the main looper's pending work, such as the app's task callbacks, then
        // tests the condition, then sleeps 20 ms so background threads can progress. The condition
        // can therefore hold on the first round; after 15 seconds the wait fails.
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
        // The preferences file the app reads; signIn stores the member's MIX in it under
        // "loyaltymemberMIX".
        return app().getSharedPreferences("RRInfoSaved", Context.MODE_PRIVATE);
    }

    /** Home with the member loaded, as a member reaches the other screens. */
    static MRRHomeActivity homeWithMember(String mix) {
        // RRMember is a shared instance that may still hold the last test's login, so the flag is
        // cleared first; otherwise the wait below could end before this member loads.
        RRMember.getInstance().memberLoggedIn = false;
        signIn(mix);
        MRRHomeActivity home = Robolectric.buildActivity(MRRHomeActivity.class).setup().get();
        idleUntil(() -> RRMember.getInstance().memberLoggedIn);
        return home;
    }

    /** The screen that a button of home opens. */
    static <T extends Activity> T open(MRRHomeActivity home, int button, Class<T> screen) {
        home.findViewById(button).performClick();
        // Robolectric does not launch started activities, so the next screen is built from the
        // intent that home started.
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
        // commit writes synchronously, so the MIX is stored before the activity built next reads
        // it.
        saved().edit().putString("loyaltymemberMIX", mix).commit();
    }

    /** The message of the newest alert, once one shows. */
    static String dialogMessage() {
        // ProgressDialog is itself an AlertDialog, so it is excluded; otherwise a loading spinner
        // could match before the real alert appears.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The next activity the screen starts, once it starts one. */
    static Intent nextStarted(Activity activity) {
        // peek leaves the intent in place so the wait can poll for it; get then removes it, so a
        // later call waits for a new start.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
