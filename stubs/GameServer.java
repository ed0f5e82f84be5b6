/*
 * Stand-in for the game's version and score servers (the hosts listed in
 * VersionChecker and ScoreSubmitter, which can't be had). Serves what those
 * two classes ask for:
 *   checkversion.jsp?vj=&vc=&vg=&id=&p=&u=  ->  "N" when vg is the newest
 *       version this server knows, else "Y@<download url>"
 *   submit_en.jsp?en=<bytes joined by ':'>  ->  the best scores received,
 *       best first, '@'-separated ("name score")
 * Run: java -cp target/classes stubs/GameServer.java [port] [newest version]
 * It decodes scores with the game's own XteaCipher, so target/classes must be
 * on the class path.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XteaCipher;

public class GameServer {
    /** The key ScoreSubmitter.encode encrypts with. */
    static final String SCORE_KEY = "PLACEHOLDER_KEY_";

    static String newest;
    /** best score by player name */
    static final Map<String, Integer> best = new HashMap<>();

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        newest = args.length > 1 ? args[1] : "1.0.0";
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/checkversion.jsp", x -> answer(x, checkVersion(query(x))));
        server.createContext("/submit_en.jsp", x -> answer(x, submit(query(x))));
        server.start();
        System.out.println("GameServer on 127.0.0.1:" + port + ", newest version " + newest);
    }

    static String checkVersion(Map<String, String> q) {
        return compare(q.getOrDefault("vg", ""), newest) < 0
                ? "Y@http://127.0.0.1/download/" + q.get("id") + "-" + newest + ".jad" : "N";
    }

    static synchronized String submit(Map<String, String> q) {
        String[] bytes = q.get("en").split(":");
        byte[] encrypted = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            encrypted[i] = Byte.parseByte(bytes[i]);
        }
        // gameId:maxTop:name:score:locale:jbf:core:game:baseUrl
        String[] plain = new String(new XteaCipher(SCORE_KEY.getBytes()).decrypt(encrypted)).split(":");
        int max = Integer.parseInt(plain[1]);
        try {
            best.merge(plain[2], Integer.parseInt(plain[3]), Math::max);
        } catch (NumberFormatException e) {
            // no score yet: only the list is asked for
        }
        List<Map.Entry<String, Integer>> top = new ArrayList<>(best.entrySet());
        top.sort((a, b) -> b.getValue() - a.getValue());
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < Math.min(max, top.size()); i++) {
            out.append(i == 0 ? "" : "@").append(top.get(i).getKey()).append(' ').append(top.get(i).getValue());
        }
        return out.toString();
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int r = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (p != r) {
                return p - r;
            }
        }
        return 0;
    }

    static Map<String, String> query(HttpExchange x) throws java.io.UnsupportedEncodingException {
        Map<String, String> q = new HashMap<>();
        String raw = x.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    static void answer(HttpExchange x, String body) throws java.io.IOException {
        byte[] b = body.getBytes("UTF-8");
        x.sendResponseHeaders(200, b.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(b);
        }
    }
}
