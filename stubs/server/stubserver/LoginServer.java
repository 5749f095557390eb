// Stand-in for the app's login server, which can't be had: a JDK HttpServer on this machine with
// the accounts of accounts.txt. Alone: java stubs/server/stubserver/LoginServer.java [port]
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves login, code sending, validation and OAuth pages from a JDK HttpServer on the loopback
 * address, with accounts read from a space-separated file whose lines not starting with # give
 * name, password, invite code ('-' for none) and 1 for validated. handle decodes the query, picks
 * a handler by path (any other path gets the OAuth page), and answers 200 with HTML when the body
 * starts with '<', else JSON. sendcode stores a six-digit code per target. validate checks that
 * code and binds the target to the account, so a later login with that contact and code succeeds.
 */
public class LoginServer {
    static class Account {
        String id, name, password, invitecode, contact;
        boolean validated;
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> oauthUsers = new HashMap<>();
    private final HttpServer http;

    public LoginServer(int port, Path accountsFile) throws IOException {
        for (String line : Files.readAllLines(accountsFile)) {
            String[] f = line.split(" ");
            if (!line.startsWith("#")) {
                Account a = new Account();
                a.id = "u" + (accounts.size() + 1);
                a.name = f[0];
                a.password = f[1];
                a.invitecode = f[2].equals("-") ? "" : f[2];
                a.validated = f[3].equals("1");
                accounts.put(a.name, a);
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        LoginServer server = new LoginServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                Paths.get("stubs/server/accounts.txt"));
        System.out.println("login server on http://localhost:" + server.port());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized String codeFor(String target) {
        return codes.get(target);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String path = exchange.getRequestURI().getPath();
        String body = path.equals("/login") ? login(q) : path.equals("/sendcode") ? sendCode(arg(q, "to"))
                : path.equals("/validate") ? validate(q) : oauthPage(q);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (body.startsWith("<") ? "text/html" : "application/json")
                + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** By name and password, by a bound phone or email and the code sent to it, or by an OAuth user id. */
    private String login(Map<String, String> q) {
        String name = arg(q, "uname"), password = arg(q, "pwd");
        if (name.isEmpty() && oauthUsers.containsKey(arg(q, "uid"))) {
            return "{\"result\":1,\"user\":" + oauthUsers.get(arg(q, "uid")) + "}";
        }
        Account a = accounts.get(name);
        if (a == null || !a.password.equals(password)) {
            a = null;
            for (Account each : accounts.values()) {
                if (name.equals(each.contact) && password.equals(codes.get(name))) {
                    a = each;
                }
            }
        }
        if (a == null) {
            return fail(-1, "用户名或密码错误");
        }
        if (!a.validated) {
            return fail(-5, "该账号需要先验证手机号或邮箱");
        }
        return "{\"result\":1,\"user\":{\"id\":" + quote(a.id) + ",\"name\":" + quote(a.name)
                + ",\"invitecode\":" + quote(a.invitecode) + "}}";
    }

    private String sendCode(String target) {
        String code = String.format("%06d", new SecureRandom().nextInt(1000000));
        codes.put(target, code);
        System.out.println("code for " + target + ": " + code);
        return "{\"result\":1}";
    }

    /** Binds the phone or email that got the code to the account, which is then validated. */
    private String validate(Map<String, String> q) {
        Account a = accounts.get(arg(q, "uname"));
        String target = arg(q, "phone").isEmpty() ? arg(q, "email") : arg(q, "phone");
        if (a == null || !a.password.equals(arg(q, "pwd"))) {
            return fail(0, "用户名或密码错误");
        }
        if (!arg(q, "code").equals(codes.get(target))) {
            return fail(0, "验证码错误");
        }
        a.contact = target;
        a.validated = true;
        return "{\"result\":1}";
    }

    /** Makes the OAuth user of a platform's authorisation and hands its profile to the app's bridge. */
    private String oauthPage(Map<String, String> q) {
        String id = arg(q, "platform").toLowerCase() + "_" + arg(q, "openid");
        String profile = "{\"id\":" + quote(id) + ",\"nickname\":" + quote(arg(q, "nickname"))
                + ",\"avatarUrl\":" + quote(arg(q, "avatar")) + ",\"invitecode\":\"\"}";
        oauthUsers.put(id, profile);
        return "<html><body><script>clientTool.authUser(JSON.stringify(" + profile + "))</script></body></html>";
    }

    private static String arg(Map<String, String> q, String name) {
        return q.getOrDefault(name, "");
    }

    private static String fail(int code, String message) {
        return "{\"result\":0,\"code\":" + code + ",\"errorMsg\":" + quote(message) + "}";
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("<", "\\u003c") + "\"";
    }
}
