// Stand-in for the bank's server (not part of the app): its push registration. It reads the device's
// notification registration command with the project's parsers (the protected part opened on the secure channel
// of the user's DIGIPASS, with the keys ActivationServer derived for the user), keeps the notification id under
// the user, and answers with a basic response, return code 0. Route: POST PATH, the device's command as the body.
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.cyvevex.orchestration.commandserializer.exceptions.FieldType;

import app.orchestration.Credential;
import app.orchestration.NotificationRegistrationRequest;
import app.orchestration.OctlvEncoder;
import app.orchestration.OrchestrationParserFactory;
import app.orchestration.ProtocolCodeMapper;
import app.orchestration.TlvBuilder;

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
                    .create(ActivationServer.OPEN).parse(body);
            ActivationServer.User user = ActivationServer.user(request.getAppId(), request.getUserId());
            // the notification id travels sealed on the user's channel
            String id = ActivationServer.OPEN.decrypt(request.getChallenge(), new Credential(user.userId, user.domain, null, null));
            REGISTERED.put(user.userId + "/" + user.domain, id);
            answer = basicResponse(user, request);
        } catch (Exception e) {
            code = 400;
            answer = String.valueOf(e.getMessage());
        }
        System.out.println("bank server: POST " + PATH + " -> " + code);
        BankServer.send(exchange, code, "text/plain", answer);
    }

    /** Return code 0 and the type of the command it answers, for the user, in the clear. */
    static String basicResponse(ActivationServer.User user, NotificationRegistrationRequest answered) {
        TlvBuilder sub = new TlvBuilder();
        sub.report((byte) 0x02, OctlvEncoder.encodeInt(0, FieldType.RETURN_CODE));
        sub.report((byte) 0x3A, String.format("%02X", ProtocolCodeMapper.toCommandCode(answered.getCommandType())));
        TlvBuilder basic = new TlvBuilder();
        basic.report((byte) 0x01, "15");
        basic.report((byte) 0x3B, "00");
        basic.report((byte) 0x12, OctlvEncoder.encodeString(user.userId, FieldType.USER_IDENTIFIER));
        basic.report((byte) 0x3E, OctlvEncoder.encodeString(user.domain, FieldType.DOMAIN));
        basic.report((byte) 0x2E, OctlvEncoder.encodeString(user.serial, FieldType.SERIAL_NUMBER));
        basic.report((byte) 0x2F, String.format("%02X", answered.getVersion()));
        basic.report((byte) 0x39, sub.serialize());
        return "01" + basic.serialize();
    }
}
