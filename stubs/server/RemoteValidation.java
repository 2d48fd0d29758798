// Stand-in for the bank's server (not part of the app): its remote authentication and remote transaction
// validation. For an activated user it writes the request (what a push brings to the device) with the
// project's writers, answers the device's session check from the session's state, reads the signed response
// with the project's parsers and checks it as the server would, the OTP computed again from the request's data
// to sign and the user's keys from the activation, then answers with the final status (a basic response,
// return code 0, or 1 for a response it refuses). Route: POST PATH, the device's command as the body.
package server;

import com.cyvevex.orchestration.commandserializer.OrchestrationProtectionsParsable$Local$Types;
import com.cyvevex.orchestration.commandserializer.commands.OrchestrationCommandType;
import com.cyvevex.orchestration.commandserializer.commands.remoteauth.RemoteAuthenticationRequestOC;
import com.cyvevex.orchestration.commandserializer.commands.remoteauth.RemoteAuthenticationResponseOC;
import com.cyvevex.orchestration.commandserializer.commands.remotetrans.RemoteTransactionValidationRequestOC;
import com.cyvevex.orchestration.commandserializer.commands.remotetrans.RemoteTransactionValidationResponseOC;
import com.cyvevex.orchestration.commandserializer.commands.session.check.CheckSessionStatusResponseOC;
import com.cyvevex.orchestration.commandserializer.exceptions.FieldType;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.orchestration.ByteCodec;
import app.orchestration.CheckSessionStatusRequest;
import app.orchestration.CommandEncoder;
import app.orchestration.CommandMessage;
import app.orchestration.Credential;
import app.orchestration.OctlvEncoder;
import app.orchestration.OrchestrationParserFactory;
import app.orchestration.ProtocolCodeMapper;
import app.orchestration.RemoteAuthHandler;
import app.orchestration.RemoteTransactionSerializer;
import app.orchestration.SecureChannelDecipherer;
import app.orchestration.SecureChannelCipherer;
import app.orchestration.MessageToSignGenerator;
import app.orchestration.TlvBuilder;
import app.orchestration.ValueHasher;
import core.Engine;
import model.Token;
import results.Computation;

public final class RemoteValidation {
    public static final String PATH = "/digx/v1/orchestration/remote";

    /** One open request: its user, the data the device signs, the instance that signs it, its status. */
    static final class Session {
        final Account user;
        final String challenge;
        final boolean password;
        final OrchestrationCommandType answers;
        final long opened = System.currentTimeMillis();
        CheckSessionStatusResponseOC.Status status = CheckSessionStatusResponseOC.Status.PENDING;

        Session(Account user, String challenge, boolean password, OrchestrationCommandType answers) {
            this.user = user;
            this.challenge = challenge;
            this.password = password;
            this.answers = answers;
        }
    }

    /**
     * An activated user as the server knows it from the activation rounds (ActivationServer's records): the
     * fixed key of the user's instances (secure channel, serial, check value) and each instance's key, opened,
     * as the device's engine takes it out of the activation messages and moves it on with each OTP.
     */
    static final class Account {
        static final Engine ENGINE = new Engine();
        static final int SLOT = 1;
        final ActivationServer.User user;
        /** The no-PIN instance's key, then the PIN instance's. */
        final byte[][] keys = new byte[2][];

        Account(ActivationServer.User user) {
            this.user = user;
            byte[] data = ActivationServer.hmac(user.provisioning, "data|" + user.deviceCode);
            String[] messages = {user.messageNoPassword, user.messagePassword};
            for (int i = 0; i < 2; i++) {
                keys[i] = ActivationServer.hmac(data, ActivationServer.hex(user.fixedKey) + "|" + messages[i]);
                // the activation's own OTP of each instance, on its activation message
                otp(i == 1, messages[i]);
            }
        }

        byte sequenceNumber() {
            return ENGINE.checksum(user.fixedKey, null);
        }

        String seal(String data) {
            return ENGINE.beginSession(user.fixedKey, null, data, (byte) 1, null).getToken().output;
        }

        String open(String data) {
            return ENGINE.decrypt(user.fixedKey, null, new Token(true, null, data), null).getResult();
        }

        /** The OTP the instance gives for the challenge; the instance's key moves on, as the device's does. */
        synchronized String otp(boolean password, String challenge) {
            int i = password ? 1 : 0;
            Computation computation = ENGINE.computeOtp(user.fixedKey, keys[i], ENGINE.parseInput(challenge).getToken(),
                    null, 0, SLOT, null);
            keys[i] = computation.getNewKeyD();
            return computation.getPassword();
        }
    }

    static final Map<ActivationServer.User, Account> ACCOUNTS = new ConcurrentHashMap<>();
    static final Map<String, Session> SESSIONS = new ConcurrentHashMap<>();

    static Account account(String userId, String domain) {
        ActivationServer.User user = ActivationServer.user(userId, domain);
        if (!user.activated) {
            throw new IllegalArgumentException("user not activated");
        }
        return ACCOUNTS.computeIfAbsent(user, Account::new);
    }

    public static final SecureChannelDecipherer OPEN = (data, credential) -> account(credential.id, credential.value).open(data);

    /** The secure channel of the user's DIGIPASS, sealing for the device, and the messages to sign. */
    public static final class Channel implements SecureChannelCipherer, MessageToSignGenerator {
        @Override
        public String encrypt(String data, Credential credential) {
            return account(credential.id, credential.value).seal(data);
        }

        /** The data to sign travels sealed (the device's challenge); the challenge key is taken from its digest. */
        @Override
        public MessageToSign generate(String data, Credential credential, OrchestrationCommandType type) {
            String label = encrypt(data, credential);
            String value = ValueHasher.hash(data).substring(0, 10);
            return new MessageToSign() {
                public String value() { return value; }
                public String label() { return label; }
            };
        }
    }

    public static final Channel CHANNEL = new Channel();

    /** A remote authentication request for the user, showing display (null: nothing to confirm). */
    public static String requestAuthentication(String userId, String domain, String display,
                                               OrchestrationProtectionsParsable$Local$Types localType) throws Exception {
        Account user = account(userId, domain);
        RemoteAuthenticationRequestOC request = new RemoteAuthenticationRequestOC();
        request.setUserId(userId);
        request.setDomain(domain);
        request.setSerialNumber(user.user.serial);
        request.setDescription(display);
        request.setLocalType(localType);
        request.setExecutionBlocks(Arrays.asList(RemoteAuthenticationRequestOC.ExecutionBlock.BLOCK_EXECUTION_LOCAL_AUTHENTICATION));
        request.setTimeout((byte) Account.SLOT);
        request.protocolVersion = user.sequenceNumber();
        request.setSignedData(ByteCodec.generateHex(10));
        request.setRequestIdentifier(ByteCodec.generateHex(10));
        String command = new RemoteAuthHandler(CHANNEL, CHANNEL).serialize(request);
        open(request.getKey(), new Session(user, request.getChallenge(), isPassword(localType),
                OrchestrationCommandType.REMOTE_AUTHENTICATION_RESPONSE));
        return command;
    }

    /** A transaction validation request for the user, showing the transaction data. */
    public static String requestTransaction(String userId, String domain, String display,
                                            OrchestrationProtectionsParsable$Local$Types localType) throws Exception {
        Account user = account(userId, domain);
        RemoteTransactionValidationRequestOC request = new RemoteTransactionValidationRequestOC();
        request.setUserIdentifier(userId);
        request.setDomain(domain);
        request.setSerialNumber(user.user.serial);
        request.setDisplayData(display);
        request.setLocalProtectionType(localType);
        request.setExecutionBlockList(Arrays.asList(RemoteTransactionValidationRequestOC.ExecutionBlock.BLOCK_EXECUTION_LOCAL_AUTHENTICATION));
        request.setUserChoiceCode((byte) Account.SLOT);
        request.statusCode = user.sequenceNumber();
        request.setSignedData(ByteCodec.generateHex(10));
        request.setRequestIdentifier(ByteCodec.generateHex(10));
        String command = new RemoteTransactionSerializer(CHANNEL, CHANNEL).serialize(request);
        open(request.getKey(), new Session(user, request.getMessage(), isPassword(localType),
                OrchestrationCommandType.REMOTE_TRANSACTION_VALIDATION_RESPONSE));
        return command;
    }

    static boolean isPassword(OrchestrationProtectionsParsable$Local$Types localType) {
        return localType == OrchestrationProtectionsParsable$Local$Types.PASSWORD;
    }

    static void open(String key, Session session) {
        SESSIONS.put(key, session);
    }

    /** How long a request stays open; after that it is EXPIRED. */
    public static long lifetimeMillis = 300_000;

    static void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        int code = 200;
        String answer;
        try {
            answer = answer(body);
        } catch (Exception e) {
            code = 400;
            answer = String.valueOf(e.getMessage());
        }
        System.out.println("bank server: POST " + PATH + " -> " + code);
        BankServer.send(exchange, code, "text/plain", answer);
    }

    /** The server's answer to a command of the device. */
    public static String answer(String command) throws Exception {
        CommandMessage message = OrchestrationParserFactory.create(OPEN).parse(command);
        Session session = SESSIONS.get(message.getKey());
        if (session == null) {
            throw new IllegalArgumentException("no open session " + message.getKey());
        }
        if (session.status == CheckSessionStatusResponseOC.Status.PENDING
                && System.currentTimeMillis() - session.opened >= lifetimeMillis) {
            session.status = CheckSessionStatusResponseOC.Status.EXPIRED;
        }
        if (message instanceof CheckSessionStatusRequest) {
            CheckSessionStatusResponseOC status = new CheckSessionStatusResponseOC();
            status.setSessionIdentifier(session.user.user.userId);
            status.setDescription(session.user.user.domain);
            status.setKey(message.getKey());
            status.setStatus(session.status);
            return new CommandEncoder().serialize(status);
        }
        String otp;
        boolean accepted;
        if (message instanceof RemoteAuthenticationResponseOC) {
            otp = ((RemoteAuthenticationResponseOC) message).getSignatureData();
            accepted = ((RemoteAuthenticationResponseOC) message).getChoice() == RemoteAuthenticationResponseOC.UserChoice.ACCEPTED;
        } else {
            otp = ((RemoteTransactionValidationResponseOC) message).getSignatureData();
            accepted = ((RemoteTransactionValidationResponseOC) message).getUserChoice() == RemoteTransactionValidationResponseOC.UserChoice.ACCEPTED;
        }
        if (session.status != CheckSessionStatusResponseOC.Status.PENDING || message.getCommandType() != session.answers) {
            return basicResponse(session, message, 1);
        }
        // one answer per request: the device's key moved on when it signed, right PIN or not
        boolean valid = MessageDigest.isEqual(bytes(session.user.otp(session.password, session.challenge)), bytes(otp));
        session.status = valid && accepted ? CheckSessionStatusResponseOC.Status.ACCEPTED : CheckSessionStatusResponseOC.Status.REFUSED;
        return basicResponse(session, message, valid ? 0 : 1);
    }

    static byte[] bytes(String text) {
        return String.valueOf(text).getBytes(StandardCharsets.UTF_8);
    }

    /** The final answer: return code and the type of the command it answers, in the clear. */
    static String basicResponse(Session session, CommandMessage answered, int status) {
        TlvBuilder sub = new TlvBuilder();
        sub.report((byte) 0x02, OctlvEncoder.encodeInt(status, FieldType.RETURN_CODE));
        sub.report((byte) 0x3A, String.format("%02X", ProtocolCodeMapper.toCommandCode(answered.getCommandType())));
        TlvBuilder basic = new TlvBuilder();
        basic.report((byte) 0x01, "15");
        basic.report((byte) 0x3B, "00");
        basic.report((byte) 0x12, OctlvEncoder.encodeString(session.user.user.userId, FieldType.USER_IDENTIFIER));
        basic.report((byte) 0x3E, OctlvEncoder.encodeString(session.user.user.domain, FieldType.DOMAIN));
        basic.report((byte) 0x2E, OctlvEncoder.encodeString(session.user.user.serial, FieldType.SERIAL_NUMBER));
        basic.report((byte) 0x2F, String.format("%02X", session.user.sequenceNumber()));
        basic.report((byte) 0x45, answered.getKey());
        basic.report((byte) 0x39, sub.serialize());
        return "01" + basic.serialize();
    }
}
