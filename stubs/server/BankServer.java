// Stand-in for the bank's server (not in the tree; it is not part of the app, it only sits in this source root):
// its client verification, POST /digx/v1/mobileClient/verify, on loopback at the port the caller gives (the
// app's setting R.string.server_url). It reads the posted DeviceInfoDTO JSON and answers 200 when every field
// of the device description is there, 400 when the body is no such description, 405 for another method.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalrinix.digx.mobile.android.dto.DeviceInfoDTO;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class BankServer implements AutoCloseable {
    public static final String VERIFY_PATH = "/digx/v1/mobileClient/verify";
    private final HttpServer server;

    private BankServer(HttpServer server) {
        this.server = server;
    }

    public static BankServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(RemoteValidation.PATH, RemoteValidation::handle);
        server.createContext(PushRegistration.PATH, PushRegistration::handle);
        server.createContext(VERIFY_PATH, BankServer::verify);
        server.createContext(ActivationServer.PATH, ActivationServer::handle);
        server.start();
        return new BankServer(server);
    }

    private static void verify(HttpExchange exchange) throws IOException {
        int code;
        String answer;
        if (!"POST".equals(exchange.getRequestMethod())) {
            code = 405;
            answer = "{\"error\":\"POST only\"}";
        } else {
            String missing = missingField(exchange);
            code = missing == null ? 200 : 400;
            answer = missing == null ? "{\"status\":\"VERIFIED\"}" : "{\"error\":\"no " + missing + "\"}";
        }
        System.out.println("bank server: " + exchange.getRequestMethod() + " " + VERIFY_PATH + " -> " + code + " " + answer);
        send(exchange, code, "application/json", answer);
    }

    /** Answers the exchange with the status code and the text. */
    static void send(HttpExchange exchange, int code, String contentType, String answer) throws IOException {
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The first field of the device description that the body lacks, "device description" when it is none. */
    private static String missingField(HttpExchange exchange) throws IOException {
        try (InputStreamReader in = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            DeviceInfoDTO device = new Gson().fromJson(in, DeviceInfoDTO.class);
            if (device == null) {
                return "device description";
            }
            for (Field field : DeviceInfoDTO.class.getFields()) {
                Object value = field.get(device);
                if (value == null || value.toString().trim().isEmpty()) {
                    return field.getName();
                }
            }
            return null;
        } catch (JsonParseException | IllegalAccessException e) {
            return "device description";
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
