// Stand-in for the app's server (its real one can't be had here): a small working replacement on
// the JDK's HTTP server, state in memory, every answer computed from that state.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Answers the app's calls: POST or GET {root}/1/name.json with the parameters in a form body or
 * the query. Every answer is {"code", "msg", "data"}: "100000" success, "100604" an unknown token,
 * other codes for failures. Files the app uploads (avatars, posters) and the QR images it asks for
 * are served back under {root}/files/.
 */
public final class StubServer {
    /** One call: computes the reply's data from the request, or throws a Failure. */
    public interface Call {
        Object answer(Request request) throws Exception;
    }

    /** A failure answered as {"code": code, "msg": msg}. */
    public static final class Failure extends Exception {
        final String code;

        public Failure(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** The parameters of one call and the user its token belongs to (null on public calls). */
    public static final class Request {
        public final Map<String, String> params;
        public final Users.User user;

        Request(Map<String, String> params, Users.User user) {
            this.params = params;
            this.user = user;
        }

        /** The parameter, or "" when absent. */
        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    private final HttpServer http;
    private final Map<String, Call> calls = new HashMap<>();
    private final Map<String, Call> publicCalls = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    /** The parameters of the last call under each tag, for tests to see what the app sent. */
    public final Map<String, Map<String, String>> lastParams = new HashMap<>();
    public final Users users;
    public final Parties parties;
    public final Friends friends;
    public final Profiles profiles;
    public final Conversations conversations;

    public StubServer(int port, String... invitationCodes) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        users = new Users(this, invitationCodes);
        parties = new Parties(this);
        friends = new Friends(this);
        profiles = new Profiles(this);
        conversations = new Conversations(this);
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    /** The root the app's API_ROOT setting points at. */
    public String root() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Registers a call that needs a known access_token. */
    public void on(String tag, Call call) {
        calls.put(tag, call);
    }

    /** Registers a call that needs no token. */
    public void onPublic(String tag, Call call) {
        publicCalls.put(tag, call);
    }

    /** The time in seconds, the unit of every time in the answers. */
    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Answers a call in-process, as if it came over HTTP with these parameters (names and values in
     * turn) and this token (null on public calls): its data, or a thrown Failure. Tests set up state
     * with it, e.g. call("/1/register", null, "mobile", ..., ...) and then calls with the token.
     */
    public synchronized Object call(String tag, String token, String... namesAndValues) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        if (token != null) {
            params.put("access_token", token);
        }
        return answer(tag, params);
    }

    private synchronized Object answer(String tag, Map<String, String> params) throws Exception {
        lastParams.put(tag, params);
        Call call = publicCalls.get(tag);
        Users.User user = null;
        if (call == null) {
            user = users.byToken(params.get("access_token"));
            if (user == null) {
                throw new Failure("100604", "登录已失效，请重新登录");
            }
            call = calls.get(tag);
            if (call == null) {
                throw new Failure("100404", "未知的接口 " + tag);
            }
        }
        return call.answer(new Request(params, user));
    }

    /** A JSON object of the given names and values, in turn. */
    public static JSONObject json(Object... namesAndValues) throws org.json.JSONException {
        JSONObject object = new JSONObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            object.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return object;
    }

    /** Keeps a file and answers the URL it is served at. */
    public synchronized String putFile(String name, byte[] content) {
        files.put(name, content);
        return root() + "/files/" + name;
    }

    /** Keeps an image the app sent as base64 and answers its URL. */
    public String putBase64Image(String prefix, String base64) throws Failure {
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            throw new Failure("100002", "图片格式错误");
        }
        if (image.length == 0) {
            throw new Failure("100002", "图片格式错误");
        }
        synchronized (this) {
            return putFile(prefix + "_" + files.size() + ".jpg", image);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/")) {
                byte[] file;
                synchronized (this) {
                    file = files.get(path.substring("/files/".length()));
                }
                reply(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file,
                        path.endsWith(".png") ? "image/png" : "image/jpeg");
                return;
            }
            Map<String, String> params = new HashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            String tag = path.endsWith(".json") ? path.substring(0, path.length() - 5) : path;
            JSONObject answer = new JSONObject();
            try {
                Object data = answer(tag, params);
                answer.put("code", "100000");
                answer.put("msg", "");
                answer.put("data", data == null ? new JSONObject() : data);
            } catch (Failure failure) {
                answer.put("code", failure.code);
                answer.put("msg", failure.getMessage());
                answer.put("data", new JSONObject());
            }
            reply(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8),
                    "application/json; charset=utf-8");
        } catch (Exception e) {
            reply(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private static void parse(String encoded, Map<String, String> params) throws IOException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Starts a server: java stubserver.StubServer [port [invitation codes...]] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String[] codes = args.length > 1 ? java.util.Arrays.copyOfRange(args, 1, args.length) : new String[] {"letsgo"};
        StubServer server = new StubServer(port, codes);
        server.start();
        System.out.println("Stub server at " + server.root() + " (invitation codes: " + String.join(" ", codes) + ")");
    }
}
