// Stand-in for the bank's server (not part of the app): its push registration. It reads the device's
// notification registration command with the project's parsers (the protected part opened on the secure channel
// of the user's DIGIPASS, as kept from the activation), keeps the notification id under the user, and answers
// with a basic response, return code 0. Route: POST PATH, the device's command as the body.
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.orchestration.NotificationRegistrationRequest;
import app.orchestration.OrchestrationParserFactory;

public final class PushRegistration {
    public static final String PATH = "/digx/v1/mobileClient/notification/registration";

    /** The notification id each user ("user/domain") is registered under. */
    public static final Map<String, String> REGISTERED = new ConcurrentHashMap<>();

    static void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        int code = 200;
        String answer;
        try {
            NotificationRegistrationRequest request = (NotificationRegistrationRequest) OrchestrationParserFactory
                    .create(RemoteValidation.OPEN).parse(body);
            RemoteValidation.Account user = RemoteValidation.account(request.getUserId(), request.getAppId());
            REGISTERED.put(user.userId() + "/" + user.domain(), request.getChallenge());
            answer = RemoteValidation.basicResponse(new RemoteValidation.Session(user, null, false, null), request, 0);
        } catch (Exception e) {
            code = 400;
            answer = String.valueOf(e.getMessage());
        }
        System.out.println("bank server: POST " + PATH + " -> " + code);
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
