// Stand-in for the SMS-receiving web service and its flag image host, which can't be had here.
// It answers the app's own URLs once the hosts setting points them at this machine: registration,
// the number list, each number's messages, support posts (kept in the file -Dsms.support names)
// and flag images, all from the data file -Dsms.data names, read again on every request.
// The key store is the PKCS12 file that the client side trusts (-Djavax.net.ssl.trustStore).
package stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SmsService {
    private static final String NUMBERS = "/api/sms-reader";
    private static final Set<String> tokens = ConcurrentHashMap.newKeySet();

    static class Data {
        List<PhoneNumber> numbers = new ArrayList<>();
    }

    static class PhoneNumber {
        String number;
        String country;
        String flag;
        String message;
        boolean valid;
        List<Map<String, String>> messages = new ArrayList<>();

        String digits() {
            return number.replaceAll("[^0-9]", "");
        }
    }

    /** Listens on 443 and 80 of this machine; a second start finds the ports taken and keeps the first. */
    public static synchronized void start() throws Exception {
        InetAddress local = InetAddress.getLoopbackAddress();
        try {
            HttpsServer https = HttpsServer.create(new InetSocketAddress(local, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", SmsService::api);
            https.start();
            HttpServer http = HttpServer.create(new InetSocketAddress(local, 80), 0);
            http.createContext("/public/image/flags/rectangular/", SmsService::flag);
            http.start();
        } catch (BindException alreadyStarted) {
        }
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static Data data() throws IOException {
        return new Gson().fromJson(Files.readString(Paths.get(System.getProperty("sms.data"))), Data.class);
    }

    private static void api(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/api/o/free/reg")) {
            register(exchange);
        } else if (!tokens.contains(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")))) {
            send(exchange, 401, reply(false, null, "Unauthorized"));
        } else if (path.equals(NUMBERS)) {
            List<Map<String, Object>> numbers = new ArrayList<>();
            for (PhoneNumber number : data().numbers) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("number", number.number);
                item.put("country", number.country);
                item.put("message", number.message);
                item.put("valid", number.valid);
                item.put("url", NUMBERS.substring(1) + "/" + number.digits());
                numbers.add(item);
            }
            send(exchange, 200, reply(true, numbers, ""));
        } else if (path.startsWith(NUMBERS + "/")) {
            for (PhoneNumber number : data().numbers) {
                if (path.equals(NUMBERS + "/" + number.digits())) {
                    send(exchange, 200, reply(true, number.messages,
                            number.messages.isEmpty() ? "No message has reached this number yet." : ""));
                    return;
                }
            }
            send(exchange, 404, reply(false, null, "No such number"));
        } else if (path.equals("/api/support/post")) {
            support(exchange);
        } else {
            send(exchange, 404, reply(false, null, "Not found"));
        }
    }

    private static void register(HttpExchange exchange) throws IOException {
        String device = exchange.getRequestHeaders().getFirst("device");
        if (device == null || device.isEmpty()) {
            send(exchange, 200, reply(false, null, "This device could not be identified."));
            return;
        }
        Map<String, Object> reply = reply(true, null, "Registered");
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        reply.put("token", token);
        send(exchange, 200, reply);
    }

    private static void support(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<?, ?> post = new Gson().fromJson(body, Map.class);
        for (String field : new String[]{"name", "email", "message"}) {
            if (post == null || post.get(field) == null || post.get(field).toString().trim().isEmpty()) {
                send(exchange, 200, reply(false, null, "The " + field + " is missing."));
                return;
            }
        }
        Files.writeString(Paths.get(System.getProperty("sms.support")), new Gson().toJson(post) + "\n",
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        send(exchange, 200, reply(true, null, "Thank you, your message has been received."));
    }

    /** A plain one-colour PNG for each flag of the data's numbers, 404 for any other name. */
    private static void flag(HttpExchange exchange) throws IOException {
        String name = Paths.get(exchange.getRequestURI().getPath()).getFileName().toString();
        for (PhoneNumber number : data().numbers) {
            if (name.equals(number.flag + ".png")) {
                BufferedImage image = new BufferedImage(24, 16, BufferedImage.TYPE_INT_RGB);
                Color color = new Color(Color.HSBtoRGB((number.flag.hashCode() % 360) / 360f, 0.6f, 0.8f));
                for (int x = 0; x < 24; x++) {
                    for (int y = 0; y < 16; y++) {
                        image.setRGB(x, y, color.getRGB());
                    }
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, png.size());
                exchange.getResponseBody().write(png.toByteArray());
                exchange.close();
                return;
            }
        }
        exchange.sendResponseHeaders(404, -1);
        exchange.close();
    }

    private static Map<String, Object> reply(boolean status, Object data, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", status);
        reply.put("data", data);
        reply.put("message", message);
        return reply;
    }

    private static void send(HttpExchange exchange, int code, Map<String, Object> reply) throws IOException {
        byte[] body = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
