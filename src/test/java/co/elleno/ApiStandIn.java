package co.elleno;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import co.elleno.BaseURL.BaseURL;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts stubs/api/ApiServer.java once per test JVM on a free port and points the app at it. */
final class ApiStandIn {

    static final String OPENING_BALANCE = "1000";
    private static final AtomicLong NEXT_MOBILE = new AtomicLong(System.nanoTime() % 1000000);

    private ApiStandIn() {
    }

    /** Points BaseURL at the stand-in and runs the app's AsyncTasks on the main looper. */
    static void connect() throws Exception {
        String base = System.getProperty("elleno.api");
        if (base == null) {
            int port;
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            File java = new File(System.getProperty("java.home"), "bin/java");
            final Process server = new ProcessBuilder(java.getPath(), "stubs/api/ApiServer.java", String.valueOf(port), OPENING_BALANCE)
                    .redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            if (line == null || !line.contains("listening")) {
                throw new IllegalStateException("API stand-in did not start: " + line);
            }
            base = "http://127.0.0.1:" + port + "/";
            System.setProperty("elleno.api", base);
        }
        BaseURL.BASEURL = base;
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** A mobile number that no other test has registered. */
    static String newMobile() {
        return String.valueOf(9000000000L + NEXT_MOBILE.incrementAndGet());
    }

    /** Registers an account straight on the stand-in. */
    static void register(String name, String mobile, String password) throws Exception {
        post("api/v1/app-create", "name=" + enc(name) + "&mobile=" + mobile + "&email=" + enc("user@example.com") + "&password=" + enc(password));
    }

    /** The wallet balance that the stand-in holds for the account. */
    static String balance(String mobile, String password) throws Exception {
        return new JSONObject(post("api/v1/login", "username=" + mobile + "&password=" + enc(password))).getString("balance");
    }

    /** Posts the form to the stand-in's route, as the app sends its password. */
    static String post(String route, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(BaseURL.BASEURL + route).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes("UTF-8"));
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
            StringBuilder body = new StringBuilder();
            for (String line; (line = reader.readLine()) != null; ) {
                body.append(line);
            }
            return body.toString();
        }
    }

    static String enc(String value) throws Exception {
        return URLEncoder.encode(value, "UTF-8");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
