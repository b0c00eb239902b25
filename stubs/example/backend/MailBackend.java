/*
 * Stand-in for the app's HTTP mail backend (network/APIClient, APIInterface: POST <base>mailsend with
 * the form fields email and otp, answer {"rdata":1}), which cannot be had. It listens on loopback at
 * a free port; each request with a well-formed address is "sent" as a text file in the outbox folder
 * (To, Subject, the OTP) and answered rdata 1, a missing or malformed address gets rdata 0.
 * The app reaches it when the system property backend.url is set to url() (see README).
 * From the command line: java ... example.backend.MailBackend [outbox folder], prints the URL.
 */
package example.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class MailBackend {
    private static final Pattern ADDRESS = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s.]+");
    private final File outbox;
    private final HttpServer server;

    public MailBackend(File outbox) throws IOException {
        this.outbox = outbox;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/mailsend", this::mailsend);
        server.start();
    }

    /** The base URL to give the app. */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    private void mailsend(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        String email = form.get("email");
        int rdata = 0;
        if ("POST".equals(exchange.getRequestMethod()) && email != null && ADDRESS.matcher(email).matches()) {
            deliver(email, form.get("otp"));
            rdata = 1;
        }
        byte[] answer = ("{\"rdata\":" + rdata + "}").getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, answer.length);
        exchange.getResponseBody().write(answer);
        exchange.close();
    }

    private synchronized void deliver(String to, String otp) throws IOException {
        outbox.mkdirs();
        File mail = File.createTempFile("mail-", ".txt", outbox);
        Files.writeString(mail.toPath(), "To: " + to + "\nSubject: Your OTP\n\nYour OTP is " + otp + "\n", UTF_8);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(new MailBackend(new File(args.length > 0 ? args[0] : "outbox")).url());
    }
}
