// Stands in for the maker's servers: one small HTTP server answering every path the SDK requests
// (activation, history, QR sign-in, link account, car info, report uploads) from the request and
// its own in-memory state. JDK only. Run: java stubs/Backend.java <port> <keystore file>
// Point the SDK at it with the JVM proxy setting (-Dhttp.proxyHost=localhost -Dhttp.proxyPort=<port>):
// requests then arrive with absolute URIs (GET http://open.pelvolio.example/v2/app/init?...), and
// are routed by host and path. HTTPS requests (-Dhttps.proxyHost=localhost -Dhttps.proxyPort=<port + 1>)
// open a CONNECT tunnel on port + 1 to an HTTPS server whose certificate keytool makes at start into
// the keystore file (password "backend"); the client trusts it as its javax.net.ssl.trustStore.
// handle is synchronized, so the plain maps below need no locking. State lives until the process ends.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {

    private static final String OPEN = "open.pelvolio.example";
    private static final String[] HISTORY_FIELDS = {"type", "radioId", "audioId", "playedTime", "duration", "timeStamp"};

    /** deviceid -> openId, issued on the first activation of a device. */
    private final Map<String, String> openIds = new HashMap<>();
    /** appid -> "carConfig" and "carInfo" members, made on the first request of an app. */
    private final Map<String, String> carInfos = new HashMap<>();
    /** openid -> (audioId -> the entry's JSON object), in order of saving. */
    private final Map<String, LinkedHashMap<String, String>> histories = new HashMap<>();
    /** QR uuid -> status: 0 created, 1 scanned, 2 confirmed. */
    private final Map<String, Integer> qrStatus = new HashMap<>();
    /** QR uuid -> code, given once the session is confirmed; code -> uid of the signed-in user. */
    private final Map<String, String> qrCodes = new HashMap<>();
    private final Map<String, String> codeUids = new HashMap<>();

    /** "host/path" -> handler returning the whole JSON answer. */
    private final Map<String, Function<Request, String>> routes = new HashMap<>();

    /** What a handler needs of one request. */
    static class Request {
        final Map<String, String> query;
        final String body;

        Request(Map<String, String> query, String body) {
            this.query = query;
            this.body = body;
        }

        String get(String name) {
            String v = query.get(name);
            return v == null ? "" : v;
        }
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        new Backend().start(port, Path.of(args[1]));
        System.out.println("Backend listening on port " + port + ", HTTPS tunnels on port " + (port + 1));
    }

    void start(int port, Path keystore) throws Exception {
        routes.put(OPEN + "/v2/app/init", this::init);
        routes.put(OPEN + "/v2/app/carInfo", this::carInfo);
        routes.put("api.service.example/v2/app/carInfo", this::carInfo);
        routes.put(OPEN + "/v2/history/list", this::historyList);
        routes.put(OPEN + "/v2/history/save", this::historySave);
        routes.put(OPEN + "/v2/history/clear", this::historyClear);
        routes.put(OPEN + "/v2/oauth2/qrcode", this::qrcode);
        routes.put(OPEN + "/v2/oauth2/qrcheck", this::qrcheck);
        routes.put(OPEN + "/v2/oauth2/fetchcode", this::fetchcode);
        routes.put(OPEN + "/v2/oauth2/kradio", this::kradio);
        routes.put(OPEN + "/v2/api/checkUidAndToken", this::checkUidAndToken);
        routes.put("msg.reportservice.example/k", this::report);
        routes.put("report.example/k", this::report);

        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::handle);
        server.start();

        Files.deleteIfExists(keystore);
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-keystore", keystore.toString(), "-storepass", "backend", "-alias", "backend",
                "-keyalg", "RSA", "-dname", "CN=msg.reportservice.example", "-ext", "SAN=dns:msg.reportservice.example")
                .inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore.toFile())) {
            keys.load(in, "backend".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "backend".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", this::handle);
        https.start();

        ServerSocket tunnels = new ServerSocket(port + 1);
        new Thread(() -> {
            while (true) {
                try {
                    Socket client = tunnels.accept();
                    new Thread(() -> tunnel(client, https.getAddress().getPort())).start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /** Answers one CONNECT, whatever host it names, then joins the client to the HTTPS server. */
    private static void tunnel(Socket client, int httpsPort) {
        try (client; Socket target = new Socket("localhost", httpsPort)) {
            InputStream in = client.getInputStream();
            String head = "";
            while (!head.endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                head += (char) b;
            }
            System.out.println(head.substring(0, head.indexOf('\r')));
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            new Thread(() -> {
                try {
                    in.transferTo(target.getOutputStream());
                    target.shutdownOutput();
                } catch (IOException ignored) {
                    // the other direction closes both sockets
                }
            }).start();
            target.getInputStream().transferTo(client.getOutputStream());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        System.out.println(exchange.getRequestMethod() + " " + uri);
        // A request sent straight to the server, not through the proxy setting, names its host in
        // the Host header.
        String host = uri.getHost() != null ? uri.getHost()
                : exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        Function<Request, String> route = routes.get(host + uri.getPath());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String answer = route == null ? null : route.apply(new Request(parseQuery(uri.getRawQuery()), body));
        byte[] bytes = (answer == null ? "{\"error\":\"unknown path\"}" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---------------- activation and car info ----------------

    private String init(Request r) {
        String openId = openIds.computeIfAbsent(r.get("deviceid"), d -> "oid-" + UUID.randomUUID());
        return answer("{\"openId\":" + str(openId) + "," + carMembers(r.get("appid")) + "}");
    }

    private String carInfo(Request r) {
        return answer("{" + carMembers(r.get("appid")) + "}");
    }

    /** The car configuration of an app, derived from its appid. */
    private String carMembers(String appId) {
        return carInfos.computeIfAbsent(appId, id -> "\"carConfig\":{\"reportInterval\":60},\"carInfo\":{"
                + "\"appIdType\":\"1\",\"carBrand\":" + str("brand-" + id) + ",\"carType\":" + str("type-" + id)
                + ",\"firstAppId\":" + str(id) + ",\"firstAppIdName\":" + str("app " + id)
                + ",\"marketType\":\"1\",\"oem\":" + str("oem-" + id) + "}");
    }

    // ---------------- listening history, kept per openid ----------------

    private String historyList(Request r) {
        LinkedHashMap<String, String> entries = histories.getOrDefault(r.get("openid"), new LinkedHashMap<>());
        return answer("{\"dataList\":[" + String.join(",", entries.values()) + "]}");
    }

    /** Saving an audioId again replaces its entry and moves it to the end. */
    private String historySave(Request r) {
        List<String> members = new ArrayList<>();
        for (String field : HISTORY_FIELDS) {
            String v = r.get(field);
            members.add(str(field) + ":" + (field.equals("type") || !v.matches("-?\\d+") ? str(v) : v));
        }
        LinkedHashMap<String, String> entries = histories.computeIfAbsent(r.get("openid"), o -> new LinkedHashMap<>());
        entries.remove(r.get("audioId"));
        entries.put(r.get("audioId"), "{" + String.join(",", members) + "}");
        return answer("{\"status\":1}");
    }

    private String historyClear(Request r) {
        histories.remove(r.get("openid"));
        return answer("{\"status\":1}");
    }

    // ---------------- QR sign-in (plain stand-in) ----------------
    // No phone app scans anything here: each qrcheck of a session moves its status one step,
    // 0 (created) -> 1 (scanned) -> 2 (confirmed), and it stays at 2. Once confirmed, fetchcode
    // gives the session's code (before that the answer has no code), and kradio gives the user of
    // that code, whose uid is derived from the session's uuid. Unknown uuids and codes give no
    // result.

    private String qrcode(Request r) {
        String uuid = UUID.randomUUID().toString();
        qrStatus.put(uuid, 0);
        return answer("{\"uuid\":" + str(uuid) + ",\"qrCodeImg\":" + str("http://" + OPEN + "/qr/" + uuid + ".png")
                + ",\"status\":0}");
    }

    private String qrcheck(Request r) {
        String uuid = r.get("uuid");
        Integer status = qrStatus.computeIfPresent(uuid, (u, s) -> Math.min(s + 1, 2));
        return answer(status == null ? "null" : "{\"uuid\":" + str(uuid) + ",\"status\":" + status + "}");
    }

    private String fetchcode(Request r) {
        String uuid = r.get("uuid");
        Integer status = qrStatus.get(uuid);
        if (status == null) {
            return answer("null");
        }
        if (status < 2) {
            return answer("{\"uuid\":" + str(uuid) + "}");
        }
        String code = qrCodes.computeIfAbsent(uuid, u -> {
            String c = "code-" + UUID.randomUUID();
            codeUids.put(c, "uid-" + Integer.toHexString(u.hashCode()));
            return c;
        });
        return answer("{\"uuid\":" + str(uuid) + ",\"code\":" + str(code) + "}");
    }

    private String kradio(Request r) {
        String uid = codeUids.get(r.get("code"));
        return answer(uid == null ? "null" : "{\"uid\":" + str(uid) + ",\"nickName\":" + str("user " + uid)
                + ",\"avatar\":" + str("http://" + OPEN + "/avatar/" + uid + ".png") + ",\"status\":0}");
    }

    // ---------------- link account ----------------

    /** Accepts any non-empty userId and userToken. */
    private String checkUidAndToken(Request r) {
        boolean ok = !jsonString(r.body, "userId").isEmpty() && !jsonString(r.body, "userToken").isEmpty();
        return answer(ok ? "{\"code\":\"10000\",\"msg\":\"ok\"}" : "{\"code\":\"40100\",\"msg\":\"userId or userToken missing\"}");
    }

    // ---------------- report uploads ----------------

    /** Prints each top-level object of the uploaded JSON array; the answer is the JSON string "ok". */
    private String report(Request r) {
        List<String> events = topLevelObjects(r.body);
        System.out.println("  " + events.size() + " event(s)");
        for (String event : events) {
            System.out.println("  event " + event);
        }
        return "\"ok\"";
    }

    // ---------------- minimal JSON ----------------

    /** The objects at depth one of a JSON array, skipping braces inside strings. */
    static List<String> topLevelObjects(String array) {
        List<String> objects = new ArrayList<>();
        int depth = 0;
        int start = -1;
        boolean inString = false;
        for (int i = 0; i < array.length(); i++) {
            char ch = array.charAt(i);
            if (inString) {
                if (ch == '\\') {
                    i++;
                } else if (ch == '"') {
                    inString = false;
                }
            } else if (ch == '"') {
                inString = true;
            } else if (ch == '{' && depth++ == 0) {
                start = i;
            } else if (ch == '}' && --depth == 0) {
                objects.add(array.substring(start, i + 1));
            }
        }
        return objects;
    }

    /** The value of a string member of a flat JSON object, "" when absent or not a string. */
    static String jsonString(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1) : "";
    }

    static String str(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') {
                sb.append('\\').append(ch);
            } else if (ch < 0x20) {
                sb.append(String.format("\\u%04x", (int) ch));
            } else {
                sb.append(ch);
            }
        }
        return sb.append('"').toString();
    }

    /** The envelope every open-platform answer shares. */
    static String answer(String result) {
        return "{\"result\":" + result + ",\"serverTime\":" + str(String.valueOf(System.currentTimeMillis())) + "}";
    }

    static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }
}
