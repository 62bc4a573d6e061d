package telangana.blood.donors;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.shadows.ShadowDialog;

/** Does the host's and the user's part around the app: the backend, the looper, taps on dialogs. */
final class Host {
    static String cannedReply = "", lastRequest = "";
    private static String cannedUrl;

    private Host() {
    }

    /**
     * Starts stubs/BackendStub.java on the port of backend.url, unless it already answers there. Its
     * output, with each SMS, goes to target/stub.log.
     */
    static synchronized void startBackend() throws Exception {
        URL url = new URL(Globals.BASE_URL);
        if (answers(url)) {
            return;
        }
        Process stub = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/BackendStub.java", String.valueOf(url.getPort()))
                .redirectErrorStream(true).redirectOutput(new File("target/stub.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(stub::destroy));
        for (int i = 0; i < 600 && !answers(url); i++) {
            Thread.sleep(100);
        }
    }

    private static boolean answers(URL url) {
        try (Socket socket = new Socket(url.getHost(), url.getPort())) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Registers a donor with the backend, through the app's own call. */
    static void register(String name, String number, String blood, String district, String constituency) {
        HashMap<String, String> donor = new HashMap<>();
        donor.put("name", name);
        donor.put("num", number);
        donor.put("blood", blood);
        donor.put("dis", district);
        donor.put("asCnst", constituency);
        ServerMethod.postParams(Globals.SIGNUP_URL, donor);
    }

    /** A server that answers every request with cannedReply, kept in lastRequest; returns its address. */
    static synchronized String canned(String reply) throws IOException {
        cannedReply = reply;
        if (cannedUrl == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                lastRequest = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                byte[] body = cannedReply.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            server.start();
            cannedUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
        return cannedUrl;
    }

    /** The OTPs of the SMSes the stand-in has sent to that number, oldest first. */
    static List<String> otpsSentTo(String number) {
        List<String> otps = new ArrayList<>();
        try {
            String prefix = "SMS to " + number + ": ";
            Pattern fourDigits = Pattern.compile("\\b\\d{4}\\b");
            for (String line : Files.readAllLines(Paths.get("target/stub.log"))) {
                if (line.startsWith(prefix)) {
                    Matcher otp = fourDigits.matcher(line.substring(prefix.length()));
                    if (otp.find()) {
                        otps.add(otp.group());
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return otps;
    }

    /** Runs the main looper, with background tasks going on, until the condition holds. */
    static void until(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("Timed out waiting for " + what);
    }

    /** The newest dialog on screen, progress dialogs aside. */
    static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && !(shown.get(i) instanceof ProgressDialog)) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Waits for a dialog that says the given text, and returns it. */
    static Dialog dialogSaying(String text) throws InterruptedException {
        until("a dialog saying " + text, () -> dialog() != null && text(dialog()).contains(text));
        return dialog();
    }

    /** Every text the dialog shows, title, message and buttons, joined by " | ". */
    static String text(Dialog dialog) {
        StringBuilder out = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(out.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Types into the dialog's text field. */
    static void type(Dialog dialog, String text) {
        find(dialog.getWindow().getDecorView(), EditText.class, null).setText(text);
    }

    /** Taps the dialog's button with that label. */
    static void press(Dialog dialog, String label) {
        find(dialog.getWindow().getDecorView(), Button.class, label).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends TextView> T find(View view, Class<T> type, String label) {
        if (type.isInstance(view) && (label == null || label.contentEquals(((TextView) view).getText()))) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the spinner, which loads its list, then picks the item at that position. */
    static void choose(Spinner spinner, int position) {
        tap(spinner);
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap: down, then up, on the view. */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
