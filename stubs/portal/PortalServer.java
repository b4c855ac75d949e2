/*
 * Stand-in for the institute portal's web service, <base>/web_services/api.php?apicall=KEY, a PHP
 * service that can't be had here. It listens on 127.0.0.1, keeps registered users in memory and
 * answers the calls the app makes with the JSON the app reads: settings, login, signup, social,
 * forgotpassword (the one-time code is written to its mail stream, standing for the mail) and
 * verifyotp. Any other apicall is answered with HTTP 404.
 *
 * Start: mvn -q compile exec:java -Dexec.args="PORT [NAME] [LOGO_URL] [CONFIG]" (PORT 0 takes a free one).
 */
package portal;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class PortalServer {

    private final String name;
    private final String logoUrl;
    private final String config;
    private final PrintStream mail;
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    public PortalServer(String name, String logoUrl, String config, PrintStream mail) {
        this.name = name;
        this.logoUrl = logoUrl;
        this.config = config;
        this.mail = mail;
    }

    public static void main(String[] args) throws IOException {
        PortalServer portal = new PortalServer(args.length > 1 ? args[1] : "Selrinor Institute",
                args.length > 2 ? args[2] : "", args.length > 3 ? args[3] : "41,42,48,51", System.out);
        portal.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Portal stand-in: set pref_base_url to " + portal.getBaseUrl()
                + "/web_services/api.php?apicall=");
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/web_services/api.php", this::handle);
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String key = query == null ? "" : query.replaceFirst("^apicall=", "");
        JsonObject body = new JsonObject();
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonElement element = JsonParser.parseReader(reader);
            if (element.isJsonObject()) {
                body = element.getAsJsonObject();
            }
        } catch (RuntimeException e) {
            // not JSON: answered as an empty request
        }

        JsonObject answer = answer(key, body);
        byte[] bytes = (answer == null ? "Unknown apicall " + key : answer.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer == null ? "text/plain" : "application/json");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JsonObject answer(String key, JsonObject body) {
        String email = text(body, "email");
        JsonObject user = users.get(email);
        switch (key) {
            case "settings":
                JsonObject settings = new JsonObject();
                settings.addProperty("logo_url", logoUrl);
                settings.addProperty("base_url", getBaseUrl());
                settings.addProperty("name", name);
                settings.addProperty("config", config);
                return message("Setting request done", settings);
            case "login":
                return user != null && text(body, "pass").equals(passwords.get(email))
                        ? message("Login Successful", user) : message("Invalid email or password", null);
            case "signup":
                return user != null ? message("Email already registered", null)
                        : message("User registered successfully", register(body, text(body, "pass")));
            case "social":
                return user != null ? message("Login successful", user)
                        : message("Registration successful", register(body, null));
            case "forgotpassword":
                if (user == null) {
                    return message("Email not registered", null);
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(email, code);
                mail.println("To: " + email + "\nSubject: Password reset\n\nYour one-time code is " + code + "\n");
                return message("OTP sent to your email", null);
            case "verifyotp":
                if (!text(body, "otp").equals(codes.get(email))) {
                    return message("Invalid OTP", null);
                }
                codes.remove(email);
                return message("OTP verified successfully", null);
            default:
                return null;
        }
    }

    private JsonObject register(JsonObject body, String password) {
        JsonObject user = new JsonObject();
        user.addProperty("id", String.valueOf(users.size() + 1));
        user.addProperty("name", text(body, "name"));
        user.addProperty("email", text(body, "email"));
        users.put(text(body, "email"), user);
        passwords.put(text(body, "email"), password);
        return user;
    }

    private static JsonObject message(String message, JsonObject user) {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", message);
        if (user != null) {
            answer.add("user", user);
        }
        return answer;
    }

    private static String text(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }
}
