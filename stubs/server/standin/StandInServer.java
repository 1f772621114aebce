/*
 * Stand-in for the servers that the SDK talks to (the stat server, the ad servers, the account
 * and SMS servers), none of which can be reached here. Start it with
 *     java stubs/server/standin/StandInServer.java 8080
 * and run the game with the system property sdk.server=http://127.0.0.1:8080: HttpRequest then
 * sends https://host/path?query to /host/path?query here. Each request is printed as one line
 * (host, path, parameters); a code that stands in for an SMS or a mail is printed too.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    private static final Pattern JSON_FIELD =
            Pattern.compile("\"(\\w+)\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|(-?[\\w.]+))");

    private final HttpServer server;
    private final List<String> paths = new ArrayList<>();
    private final List<Map<String, String>> params = new ArrayList<>();
    /** Codes sent and not yet used, by host, kind (email or phone) and account. */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private volatile String lastCode;

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server on http://127.0.0.1:" + server.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The parameters of each request received for host + path, e.g. "aw.kejet.net/t". */
    public synchronized List<Map<String, String>> received(String hostPath) {
        List<Map<String, String>> found = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            if (paths.get(i).equals(hostPath)) {
                found.add(params.get(i));
            }
        }
        return found;
    }

    /** The code that the last send made. */
    public String lastCode() {
        return lastCode;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String hostPath = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> p = new TreeMap<>();
        readForm(exchange.getRequestURI().getRawQuery(), p);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (body.trim().startsWith("{")) {
            Matcher field = JSON_FIELD.matcher(body);
            while (field.find()) {
                p.put(field.group(1), field.group(2) != null
                        ? field.group(2).replaceAll("\\\\(.)", "$1") : field.group(3));
            }
        } else {
            readForm(body, p);
        }
        synchronized (this) {
            paths.add(hostPath);
            params.add(p);
        }
        int slash = hostPath.indexOf('/');
        System.out.println(hostPath.substring(0, slash) + " " + hostPath.substring(slash) + " " + p);

        String reply = reply(hostPath, p);
        byte[] bytes = (reply == null ? "not found" : reply).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String reply(String hostPath, Map<String, String> p) {
        String deviceCode = p.get("device_code");
        switch (hostPath) {
            case "passport.gamestat.example/api/start_app":
                return stat(deviceCode(p));
            case "passport.gamestat.example/stat/event":
            case "w.gamestat.example/api/guide/install":
                // a device that sends no code is given one; a known device gets none back
                return stat(deviceCode == null || deviceCode.isEmpty() ? deviceCode(p) : "");
            case "passport.gamestat.example/stat/online":
            case "passport.gamestat.example/stat/crash":
            case "aw.kejet.net/t":
                return "{\"code\":0}";
            case "tj.gamestat.example/api/web/ad":
                return "{\"code\":0,\"wise_media_id\":\"wm" + p.get("gameId")
                        + "\",\"point_id\":\"pt" + p.get("packageId") + "\"}";
            case "www.api-server.example/api/v1/unbind_email_send":
                return send(hostPath, p) ? "1" : "0";
            case "www.api-server.example/api/v1/unbind_email_verify":
                return verify(hostPath, p) ? "1" : "0";
            case "www.api-server.example/api/v1/unbind_phone_number_send":
                return result("status", send(hostPath, p), 1, 0, "验证码已发送", "账号不能为空");
            case "www.api-server.example/api/v1/unbind_phone_number_verify":
                return result("status", verify(hostPath, p), 1, 0, "解绑成功", "验证码错误");
            case "auth.sms-server.example/mobile_api/sms_send":
                return result("code", send(hostPath, p), 0, 1, "验证码已发送", "账号不能为空");
            case "auth.sms-server.example/mobile_api/sms_verify":
                return result("code", verify(hostPath, p), 0, 1, "解绑成功", "验证码错误");
            case "gamesdk.example/api/v1/unbind_phone_number_send":
                return result("status", send(hostPath, p), 0, 1, "验证码已发送", "账号不能为空");
            case "gamesdk.example/api/v1/unbind_phone_number_verify":
                return result("status", verify(hostPath, p), 0, 1, "解绑成功", "验证码错误");
            case "auth.example/mobile_api/sms_send":
                return result("code", send(hostPath, p), 1, 0, "验证码已发送", "账号不能为空");
            case "auth.example/mobile_api/sms_verify":
                return result("code", verify(hostPath, p), 1, 0, "解绑成功", "验证码错误");
            default:
                return null;
        }
    }

    private static String stat(String deviceCode) {
        return "{\"code\":0,\"data\":\"" + deviceCode + "\"}";
    }

    private static String result(String field, boolean ok, int okValue, int failValue,
            String okMessage, String failMessage) {
        return "{\"" + field + "\":" + (ok ? okValue : failValue) + ",\"message\":\""
                + (ok ? okMessage : failMessage) + "\"}";
    }

    /** A device code made from what was sent. */
    private static String deviceCode(Map<String, String> p) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1")
                    .digest(p.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                code.append(String.format("%02x", digest[i]));
            }
            return code.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String codeKey(String hostPath, Map<String, String> p) {
        String host = hostPath.substring(0, hostPath.indexOf('/'));
        return host + (hostPath.contains("email") ? " email " : " phone ") + p.get("login_account");
    }

    /** Makes a code for the account and prints it, standing in for the SMS or the mail. */
    private boolean send(String hostPath, Map<String, String> p) {
        String account = p.get("login_account");
        if (account == null || account.isEmpty()) {
            return false;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(codeKey(hostPath, p), code);
        lastCode = code;
        System.out.println("code for " + codeKey(hostPath, p) + ": " + code);
        return true;
    }

    /** True once for the code last sent to the account. */
    private boolean verify(String hostPath, Map<String, String> p) {
        String code = p.containsKey("verify") ? p.get("verify") : p.get("verify_code");
        return code != null && codes.remove(codeKey(hostPath, p), code);
    }

    private static void readForm(String form, Map<String, String> p) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
