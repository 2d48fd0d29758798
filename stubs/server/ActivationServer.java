// Stand-in for the bank's server (not part of the app; it only sits in this source root): the device activation
// rounds, POST /digx/v1/mobileClient/activation with the client's hex command as body, answered with the next
// hex command. It reads each message with the project's parsers and writes its answer with the project's
// writers; every value comes from what it received, from its side of the DSAPP key agreement (dsapp.DsappClient's
// group, the user's issued activation password) and from the keys it derives as the activation engine
// (pin.PinValidator) and the DIGIPASS engine (core.Engine) on the device do. A refused message gets HTTP 403.
// USERS is the server's user registry: issue() adds a user with its activation password, and the rounds keep
// there what the server derived for that user (serial, fixed key of both DIGIPASS instances, ...).
package server;

import app.orchestration.ActivationStep1Request;
import app.orchestration.ActivationStep1Response;
import app.orchestration.ActivationStep2Request;
import app.orchestration.ActivationStep2Response;
import app.orchestration.ActivationStep3Command;
import app.orchestration.ActivationStep3Request;
import app.orchestration.ActivationStep4Command;
import app.orchestration.ActivationStep4Request;
import app.orchestration.CommandMessage;
import app.orchestration.CommandResponse;
import app.orchestration.CommandSerializer;
import app.orchestration.Credential;
import app.orchestration.OrchestrationParserFactory;
import app.orchestration.SecureChannelDecipherer;
import app.orchestration.SecureChannelCipherer;

import com.sun.net.httpserver.HttpExchange;

import core.Engine;
import dsapp.DsappClient;
import model.Token;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class ActivationServer {
    public static final String PATH = "/digx/v1/mobileClient/activation";

    /** One user as the server knows it: issued, then filled in by the activation rounds. */
    public static final class User {
        public final String userId;
        public final String domain;
        final String activationPassword;
        BigInteger secret;
        String deviceId;
        String serverPublic;
        String registrationNoPassword;
        String salt;
        byte[] sessionKey;
        byte[] provisioning;
        /** The device code the instances are bound to, their fixed key (keyC) and serial. */
        public String deviceCode;
        public byte[] fixedKey;
        public String serial;
        /** The instance activation messages (no password, password) and the OTPs the device made from them. */
        public String messageNoPassword;
        public String messagePassword;
        public String otpNoPassword;
        public String otpPassword;
        public boolean activated;

        User(String userId, String domain, String activationPassword) {
            this.userId = userId;
            this.domain = domain;
            this.activationPassword = activationPassword;
        }
    }

    /** The server's users by user id. */
    public static final Map<String, User> USERS = new ConcurrentHashMap<>();

    /** The bank issues a user an activation password (out of band, e.g. by letter). */
    public static void issue(String userId, String domain, String activationPassword) {
        USERS.put(userId, new User(userId, domain, activationPassword));
    }

    /** Protected fields travel sealed with the user's instance key (its DIGIPASS secure channel). */
    static final SecureChannelDecipherer OPEN = (data, credential) ->
            new Engine().decrypt(user(credential).fixedKey, null, new Token(true, null, data), null).getResult();
    static final SecureChannelCipherer SEAL = (data, credential) ->
            new Engine().beginSession(user(credential).fixedKey, null, data, (byte) 1, null).getToken().output;

    static void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String answer;
        try {
            answer = answer(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim());
        } catch (Exception e) {
            code = 403;
            answer = "refused";
        }
        System.out.println("bank server: POST " + PATH + " -> " + code);
        BankServer.send(exchange, code, "text/plain", answer);
    }

    static String answer(String command) throws Exception {
        CommandMessage message = OrchestrationParserFactory.create(OPEN).parse(command);
        CommandResponse reply;
        if (message instanceof ActivationStep1Request) {
            reply = hello((ActivationStep1Request) message);
        } else if (message instanceof ActivationStep2Request) {
            reply = evidence((ActivationStep2Request) message);
        } else if (message instanceof ActivationStep3Request) {
            reply = instances((ActivationStep3Request) message);
        } else if (message instanceof ActivationStep4Request) {
            reply = activated((ActivationStep4Request) message);
        } else {
            throw new IllegalArgumentException("not an activation request");
        }
        reply.setStatus(0);
        return new CommandSerializer(SEAL).serialize(reply);
    }

    /** Round 1: the server's public value, its salt and the two registration identifiers. */
    static ActivationStep1Response hello(ActivationStep1Request request) {
        User user = user(request.getOtp(), request.getSerialNumber());
        user.secret = new BigInteger(1, random(64));
        user.deviceId = request.getActivationCode();
        user.serverPublic = String.format("%0132X", DsappClient.GENERATOR.modPow(user.secret, DsappClient.GROUP));
        user.registrationNoPassword = hex(random(8));
        user.salt = hex(random(16));
        BigInteger shared = new BigInteger(user.deviceId, 16).modPow(user.secret, DsappClient.GROUP);
        user.sessionKey = hmac(bytes(user.activationPassword), String.join("|", user.deviceId, shared.toString(16),
                user.serverPublic, user.registrationNoPassword, user.salt));
        ActivationStep1Response response = new ActivationStep1Response();
        response.setChallengeId(user.userId);
        response.setActivationCode(user.domain);
        response.setSerialNumber(hex(random(8)));
        response.setDeviceId2(user.registrationNoPassword);
        response.setSignature(user.serverPublic);
        response.setPublicKey(user.salt);
        return response;
    }

    /** Round 2: the client's evidence proves the session key (and so the password); the provisioning message, signed. */
    static ActivationStep2Response evidence(ActivationStep2Request request) {
        User user = user(request.getUserId(), request.getChallenge());
        String evidence = hex(hmac(user.sessionKey, "transaction"));
        if (!MessageDigest.isEqual(bytes(evidence), bytes(request.getSerialNumber()))) {
            throw new IllegalArgumentException("client evidence does not match the session");
        }
        user.provisioning = random(32);
        String counter = hex(random(8));
        String data = hex(user.provisioning);
        ActivationStep2Response response = new ActivationStep2Response();
        response.setSerialNumber(hex(hmac(user.sessionKey, "server|" + evidence)));
        response.setToken(hex(hmac(user.sessionKey, counter + "|" + data)));
        response.setChallenge(counter);
        response.setSignature(data);
        return response;
    }

    /** Round 3: the instances' keys bound to the device code; the two instance activation messages. */
    static ActivationStep3Command instances(ActivationStep3Request request) {
        User user = user(request.getAuthCode(), request.getSerialNumber());
        user.deviceCode = request.getSignature();
        user.fixedKey = hmac(user.provisioning, "key|" + user.deviceCode + "|");
        user.serial = new Engine().fingerprint(user.fixedKey, null);
        user.messageNoPassword = hex(random(32));
        user.messagePassword = hex(random(32));
        ActivationStep3Command response = new ActivationStep3Command();
        response.setSessionId(user.messageNoPassword);
        response.setToken(user.messagePassword);
        return response;
    }

    /** Round 4: the device's instances answer under the serial the server derived; activation ends with status 0. */
    static ActivationStep4Command activated(ActivationStep4Request request) {
        User user = user(request.getUserIdentifier(), request.getDomain());
        if (!user.serial.equals(request.getSerialNumber())) {
            throw new IllegalArgumentException("serial does not match the instance keys");
        }
        user.otpNoPassword = request.getSignatureNoPassword();
        user.otpPassword = request.getSignaturePassword();
        user.activated = true;
        ActivationStep4Command response = new ActivationStep4Command();
        response.setServerChallenge(user.userId);
        response.setClientResponse(user.domain);
        response.setSessionKey(user.serial);
        response.setSequenceNumber(request.getSequenceNumberNoPassword());
        return response;
    }

    static User user(Credential credential) {
        return user(credential.getId(), credential.getValue());
    }

    static User user(String userId, String domain) {
        User user = userId == null ? null : USERS.get(userId);
        if (user == null || !user.domain.equals(domain)) {
            throw new IllegalArgumentException("unknown user");
        }
        return user;
    }

    static byte[] hmac(byte[] key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(bytes(data));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] random(int size) {
        byte[] bytes = new byte[size];
        new SecureRandom().nextBytes(bytes);
        return bytes;
    }

    static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
