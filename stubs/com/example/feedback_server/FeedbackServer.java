package com.example.feedback_server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the feedback server behind https://service.example/submit.php, which can't be had
 * here: a small HTTPS server on this machine. POST submit.php takes a feedback the way
 * RequestEncoder sends it (form field "data" holding the JSON) and keeps it; GET
 * replies.php?uid=..&amp;time=.. answers with the replies to that uid newer than time, newest first, as
 * GetFeedBackService reads them. Replies are typed on its console as "uid text". Its certificate,
 * for localhost, is made with keytool on the first start.
 */
public final class FeedbackServer {
    public static final File KEYSTORE = new File("target/feedback-server.p12");
    public static final String PASSWORD = "feedback";

    /** The JSON of each feedback received. */
    public final List<String> feedbacks = new CopyOnWriteArrayList<>();
    /** uid, timestamp and JSON of each reply. */
    private final List<String[]> replies = new CopyOnWriteArrayList<>();
    private final HttpsServer server;
    private long lastTimestamp;

    public static void main(String[] args) throws Exception {
        FeedbackServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
        System.out.println("Feedback server at " + server.url() + "; type \"uid text\" to reply to a feedback");
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = console.readLine()) != null; ) {
            int space = line.indexOf(' ');
            if (space > 0) {
                server.reply(line.substring(0, space), line.substring(space + 1));
            }
        }
    }

    public static FeedbackServer start(int port) throws Exception {
        if (!KEYSTORE.exists()) {
            KEYSTORE.getAbsoluteFile().getParentFile().mkdirs();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-keystore", KEYSTORE.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD,
                    "-alias", "localhost", "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost",
                    "-validity", "365").inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        return new FeedbackServer(HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0), tls);
    }

    private FeedbackServer(HttpsServer server, SSLContext tls) {
        this.server = server;
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/submit.php", exchange -> {
            String json = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("data");
            if (json == null) {
                answer(exchange, 400, "");
                return;
            }
            feedbacks.add(json);
            System.out.println("feedback: " + json);
            answer(exchange, 200, "");
        });
        server.createContext("/replies.php", exchange -> {
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            long time = Long.parseLong(query.getOrDefault("time", "0"));
            StringBuilder json = new StringBuilder("[");
            for (int i = replies.size() - 1; i >= 0; i--) {
                String[] reply = replies.get(i);
                if (reply[0].equals(query.get("uid")) && Long.parseLong(reply[1]) > time) {
                    json.append(json.length() > 1 ? "," : "").append(reply[2]);
                }
            }
            answer(exchange, 200, json.append(']').toString());
        });
        server.start();
    }

    public String url() {
        return "https://localhost:" + server.getAddress().getPort() + "/submit.php";
    }

    public synchronized void reply(String uid, String content) {
        lastTimestamp = Math.max(System.currentTimeMillis(), lastTimestamp + 1);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(lastTimestamp));
        replies.add(new String[]{uid, String.valueOf(lastTimestamp),
                "{\"time\":\"" + time + "\",\"content\":" + quote(content) + ",\"timestamp\":" + lastTimestamp + "}"});
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> form(String text) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static String quote(String text) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            quoted.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return quoted.append('"').toString();
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
