/*
 * Checks the orchestration wire format in both directions, using one toy secure channel, CHANNEL,
 * handed to every serializer and to the shared PARSER. written builds two value sets of each
 * message paired with its serializer, and the first test writes each one, parses it back and
 * compares every field by reflection. The second test builds messages by hand from tlv, head and
 * protect and checks the parser against the tag layout, including the AES-CTR and HMAC protected
 * block. The remaining tests cover TLV lengths and the error codes the parsers throw for bad
 * input.
 */
package app.orchestration;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.cyvevex.orchestration.commandserializer.OrchestrationProtectionsParsable$Local$Types;
import com.cyvevex.orchestration.commandserializer.commands.OrchestrationCommandType;
import com.cyvevex.orchestration.commandserializer.commands.error.ErrorResponseOC;
import com.cyvevex.orchestration.commandserializer.commands.remoteauth.RemoteAuthenticationRequestOC;
import com.cyvevex.orchestration.commandserializer.commands.remoteauth.RemoteAuthenticationResponseOC;
import com.cyvevex.orchestration.commandserializer.commands.remotetrans.RemoteTransactionValidationRequestOC;
import com.cyvevex.orchestration.commandserializer.commands.remotetrans.RemoteTransactionValidationResponseOC;
import com.cyvevex.orchestration.commandserializer.commands.session.check.CheckSessionStatusResponseOC;
import com.cyvevex.orchestration.commandserializer.exceptions.OrchestrationParsingException;
import com.cyvevex.orchestration.commandserializer.parsers.GeneralOrchestrationCommandParser;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class WireFormatTest {

    /** The secure channel handed to both sides: XOR with a digest of user id and domain; it also makes the messages to sign. */
    static final class Channel implements SecureChannelDecipherer, SecureChannelCipherer, MessageToSignGenerator {
        @Override
        public String encrypt(String data, Credential c) {
            // The key is the SHA-256 of "id/value" of the credential, 32 bytes used cyclically, so
            // byte 33 of the data is XORed with key byte 0 again.
            byte[] d = ByteCodec.hexToBytes(data), k = sha(c.getId() + "/" + c.getValue());
            for (int i = 0; i < d.length; i++) d[i] ^= k[i % k.length];
            return ByteCodec.bytesToHex(d);
        }

        @Override
        public String decrypt(String data, Credential c) {
            // XOR with the same key undoes itself, so deciphering is the same operation as
            // enciphering.
            return encrypt(data, c);
        }

        @Override
        public MessageToSign generate(String data, Credential c, OrchestrationCommandType type) {
            // The label is the enciphered data, and the value is the first 10 hex characters (5
            // bytes) of the SHA-256 of the data.
            String label = encrypt(data, c), value = ByteCodec.bytesToHex(sha(data)).substring(0, 10);
            return new MessageToSign() {
                public String value() { return value; }
                public String label() { return label; }
            };
        }
    }

    static final Channel CHANNEL = new Channel();
    /**
     * One parser for every test, built with CHANNEL so it can decipher what the writers
     * enciphered.
     */
    static final CommandParser PARSER = OrchestrationParserFactory.create(CHANNEL);
    static final String KEY = "0A1B2C3D4E";

    static byte[] sha(String s) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(s.getBytes(UTF_8));
        } catch (Exception e) {
            // SHA-256 is required on every Java platform, so the checked exception is only
            // rewrapped.
            throw new IllegalStateException(e);
        }
    }

    /** Value set 1 is long enough to need two length bytes. */
    static String text(String base, int n) { return n == 0 ? base : base + "-" + "x".repeat(90); }

    /**
     * Repeats a 16-character pattern 40 times and cuts it to len, so len can be at most 640;
     * hex(10, 0) is "0123456789", and n = 1 uses the reversed pattern.
     */
    static String hex(int len, int n) { return (n == 0 ? "0123456789ABCDEF" : "FEDCBA9876543210").repeat(40).substring(0, len); }

    static String serial(int n) { return n == 0 ? "ABC1234567" : "XYZ7654321"; }

    /** Each message the writers emit, with its writer and the fields it keeps off the wire (the requests' sequence number). */
    static List<Object[]> written(int n) {
        // Each setter gets a value of a fitting shape, whatever the field's name says; only the
        // survival of each field is checked. Lengths differ between the two sets, for example 40
        // against 300 hex characters, so both one-byte and two-byte TLV lengths are written.
        String user = text("alice", n), dom = text("bank.example", n), serial = serial(n);
        ActivationStep1Request a1 = new ActivationStep1Request();
        a1.setOtp(user); a1.setSerialNumber(dom); a1.setActivationCode(hex(n == 0 ? 40 : 300, n));
        ActivationStep1Response a2 = new ActivationStep1Response();
        a2.setChallengeId(user); a2.setActivationCode(dom); a2.setSerialNumber("reg-pw" + n); a2.setDeviceId2("reg" + n);
        a2.setSignature(hex(n == 0 ? 64 : 512, n)); a2.setPublicKey(hex(32, n));
        ActivationStep2Request a3 = new ActivationStep2Request();
        a3.setUserId(user); a3.setChallenge(dom); a3.setOtp("reg-pw" + n); a3.setPin("reg" + n); a3.setSerialNumber(hex(64, n));
        ActivationStep2Response a4 = new ActivationStep2Response();
        a4.setSerialNumber(hex(64, n)); a4.setToken(hex(n == 0 ? 48 : 400, n)); a4.setChallenge(hex(16, n)); a4.setSignature(hex(64, 1 - n));
        ActivationStep3Request a5 = new ActivationStep3Request();
        a5.setAuthCode(user); a5.setSerialNumber(dom); a5.setUserName("reg-pw" + n); a5.setDomain("reg" + n); a5.setSignature(hex(26 - n * 6, n));
        ActivationStep3Command a6 = new ActivationStep3Command();
        a6.setSessionId(hex(n == 0 ? 40 : 200, n)); a6.setToken(hex(60, 1 - n));
        ActivationStep4Request a7 = new ActivationStep4Request();
        a7.setUserIdentifier(user); a7.setDomain(dom); a7.setRegistrationIdentifierPassword("reg-pw" + n);
        a7.setRegistrationIdentifierNoPassword("reg" + n); a7.setSignatureNoPassword(hex(16, n)); a7.setSignaturePassword(hex(8, 1 - n));
        a7.setSerialNumber(serial); a7.setSequenceNumberNoPassword((byte) (3 + n)); a7.setSequenceNumberPassword((byte) (90 + n));
        a7.setCddcData(text("{\"os\":\"android\"}", n));
        ActivationStep4Command a8 = new ActivationStep4Command();
        a8.setServerChallenge(user); a8.setClientResponse(dom); a8.setSessionKey(serial); a8.setSequenceNumber((byte) (4 + n)); a8.setStatus(n);

        RemoteAuthenticationRequestOC raq = new RemoteAuthenticationRequestOC();
        raq.setUserId(user); raq.setDomain(dom); raq.setSerialNumber(serial); raq.setDescription(text("Log in?", n));
        // Indexes depend on n, so each set picks a different constant: values()[1 + n] here and
        // values()[3 - n] for the transaction request, and the execution-block sublists run from n
        // to 3 and from 0 to 2 + n.
        raq.setLocalType(OrchestrationProtectionsParsable$Local$Types.values()[1 + n]);
        raq.setExecutionBlocks(Arrays.asList(RemoteAuthenticationRequestOC.ExecutionBlock.values()).subList(n, 3));
        // protocolVersion is set on the field directly and is named as the skipped field in this
        // message's row of the table below.
        raq.setTimeout((byte) (1 + 7 * n)); raq.setSignedData("S" + n); raq.setRequestIdentifier("R" + n); raq.protocolVersion = (byte) n;
        RemoteAuthenticationResponseOC rar = new RemoteAuthenticationResponseOC();
        rar.setUserId(user); rar.setDomain(dom); rar.setSerialNumber(serial); rar.setResultCode((byte) (7 + n)); rar.setStatus(n);
        rar.setChoice(RemoteAuthenticationResponseOC.UserChoice.values()[1 + n]); rar.setSignatureData(hex(16, n));
        rar.setPublicKey(hex(10, n)); rar.setSignature(hex(40, n)); rar.setCddcData(text("cddc", n)); rar.setKey(KEY);
        rar.setSignedData("S" + n); rar.setRequestIdentifier("R" + n);
        RemoteTransactionValidationRequestOC rtq = new RemoteTransactionValidationRequestOC();
        rtq.setUserIdentifier(user); rtq.setDomain(dom); rtq.setSerialNumber(serial); rtq.setDisplayData(text("Pay 10 EUR?", n));
        rtq.setLocalProtectionType(OrchestrationProtectionsParsable$Local$Types.values()[3 - n]);
        rtq.setExecutionBlockList(Arrays.asList(RemoteTransactionValidationRequestOC.ExecutionBlock.values()).subList(0, 2 + n));
        rtq.setUserChoiceCode((byte) (2 + n)); rtq.setSignedData("S" + n); rtq.setRequestIdentifier("R" + n); rtq.statusCode = (byte) n;
        RemoteTransactionValidationResponseOC rtr = new RemoteTransactionValidationResponseOC();
        rtr.setUserIdentifier(user); rtr.setDomain(dom); rtr.setSerialNumber(serial); rtr.setStatusCode((byte) (9 + n)); rtr.setStatus(n);
        rtr.setUserChoice(RemoteTransactionValidationResponseOC.UserChoice.values()[2 - n]); rtr.setSignatureData(hex(12, n));
        rtr.setDisplayData(hex(10, 1 - n)); rtr.setBiometricModel(hex(20, n)); rtr.setDataHash(text("cddc", n)); rtr.setKey(KEY);
        NotificationRegistrationRequest nr = new NotificationRegistrationRequest();
        nr.setAppId(user); nr.setUserId(dom); nr.setTokenValue(serial); nr.setVersion((byte) (5 + n));
        nr.setChallenge(hex(n == 0 ? 32 : 160, n)); nr.setNonce(text("cddc", n));
        CheckSessionStatusRequest csq = new CheckSessionStatusRequest();
        csq.setSessionId(user); csq.setSessionToken(dom); csq.setKey(KEY); csq.setSignedData("S" + n); csq.setRequestIdentifier("R" + n);
        CheckSessionStatusResponseOC csr = new CheckSessionStatusResponseOC();
        csr.setSessionIdentifier(user); csr.setDescription(dom); csr.setKey(KEY); csr.setStatus(CheckSessionStatusResponseOC.Status.values()[1 + 2 * n]);

        // Each row holds the message, the serializer that writes it and, optionally, the name of
        // one field left out of the comparison.
        RequestSerializer activation = new CommandSerializer(CHANNEL);
        RequestSerializer auth = new RemoteAuthHandler(CHANNEL, CHANNEL), trans = new RemoteTransactionSerializer(CHANNEL, CHANNEL);
        return Arrays.asList(new Object[][] {
                {a1, activation}, {a2, activation}, {a3, activation}, {a4, activation},
                {a5, activation}, {a6, activation}, {a7, activation}, {a8, activation},
                {raq, auth, "protocolVersion"}, {rar, auth}, {rtq, trans, "statusCode"}, {rtr, trans},
                {nr, new RemoteAuthResponseSerializer(CHANNEL)}, {csq, new CommandEncoder()}, {csr, new CommandEncoder()}});
    }

    /** Compares every instance field, up the class chain; the component version (tag 3) is read back formatted. */
    static void assertSameFields(Object expected, Object actual, String... skip) throws IllegalAccessException {
        // The parsed message must have exactly the class that was written, not a subclass or a
        // parent.
        assertEquals(expected.getClass(), actual.getClass());
        // Walks from the concrete class up to, but not including, Object, comparing each
        // non-static declared field, with CommandResponse.deviceId left out. A failure names the
        // field as Class.field.
        for (Class<?> c = expected.getClass(); c != Object.class; c = c.getSuperclass())
            for (Field f : c.getDeclaredFields())
                if (!Modifier.isStatic(f.getModifiers()) && !(c == CommandResponse.class && f.getName().equals("deviceId"))
                        && !Arrays.asList(skip).contains(f.getName()))
                    assertEquals(c.getSimpleName() + "." + f.getName(), f.get(expected), f.get(actual));
    }

    /** Messages parsed back carry the name of their flow, which routes the server's basic and error responses. */
    static void assertFlowName(CommandMessage parsed) {
        // The expected name is derived by mapping command type to command code, then to flow type,
        // then to flow name; a type with no flow name must carry the check-session-status flow
        // name.
        String flow = GeneralOrchestrationCommandParser.flowTypeName(
                GeneralOrchestrationCommandParser.toFlowType(ProtocolCodeMapper.toCommandCode(parsed.getCommandType())));
        assertEquals(flow == null ? StringConstants.checkSessionStatusFlowName : flow, parsed.getName());
    }

    @Test
    public void writtenMessagesParseBackFieldForField() throws Exception {
        for (int n = 0; n < 2; n++) {
            for (Object[] row : written(n)) {
                CommandMessage sent = (CommandMessage) row[0];
                String wire = ((RequestSerializer) row[1]).serialize(sent);
                CommandMessage parsed = PARSER.parse(wire);
                // The expected challenge is replaced by its enciphered form under the appId and
                // userId credential. This happens after serializing, so the wire text is
                // unaffected.
                if (sent instanceof NotificationRegistrationRequest) {
                    // tag 64 travels enciphered and is kept so (the server deciphers it)
                    NotificationRegistrationRequest nr = (NotificationRegistrationRequest) sent;
                    nr.setChallenge(CHANNEL.encrypt(nr.getChallenge(), new Credential(nr.getAppId(), nr.getUserId(), null, null)));
                }
                // When a row names no skipped field, an empty name is passed, and no declared
                // field has that name.
                assertSameFields(sent, parsed, row.length > 2 ? (String) row[2] : "");
                assertFlowName(parsed);
            }
        }
    }

    // ---- messages written by hand from the tag tables

    static String tlv(int tag, String value) {
        // The length counts hex characters of the value. Below 128 it takes one byte; otherwise it
        // takes two, 0x80 | l >> 7 then l & 0x7F, so 300 becomes "822C" (300 >> 7 = 2, and 300 &
        // 0x7F = 44).
        int l = value.length();
        String len = l < 128 ? String.format("%02X", l) : String.format("%02X%02X", 0x80 | l >> 7, l & 0x7F);
        return String.format("%02X", tag) + len + value;
    }

    /**
     * The value is the text's UTF-8 bytes written as uppercase hex, as the writers encode text
     * fields.
     */
    static String txt(String s) { return ByteCodec.bytesToHex(s.getBytes(UTF_8)); }

    /**
     * A header starts with "01" followed by tags 0x03, 0x2B and 0x01, the last holding the
     * one-byte message type, so head(0x10) ends with "010110".
     */
    static String head(int type) { return "01" + tlv(0x03, "0505010881") + tlv(0x2B, "1700000000") + tlv(0x01, String.format("%02X", type)); }

    /** Protected block: 0x21 channel-enciphered {27 key, 28 IV, 29 MAC key}, 0x35 HMAC-SHA256 of the text of 0x25, 0x25 AES-CTR of the inner TLV. */
    static String protect(String inner, Credential credential) throws Exception {
        // Fixed test keys taken from hex(): a 32-byte AES key, a 16-byte IV and a 32-byte MAC key,
        // the same values that go into tags 0x27, 0x28 and 0x29.
        byte[] key = ByteCodec.hexToBytes(hex(64, 0)), iv = ByteCodec.hexToBytes(hex(32, 1)), macKey = ByteCodec.hexToBytes(hex(64, 1));
        Cipher aes = Cipher.getInstance("AES/CTR/NoPadding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        // The cipher input is the ASCII text of the inner TLV's hex characters, not the bytes
        // those characters spell.
        String data = ByteCodec.bytesToHex(aes.doFinal(inner.getBytes(US_ASCII)));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(macKey, "HmacSHA256"));
        String params = tlv(0x27, hex(64, 0)) + tlv(0x28, hex(32, 1)) + tlv(0x29, hex(64, 1));
        // Only the key parameters are channel-enciphered, with the message's credential, so the
        // parser has to rebuild that credential from the identity tags to recover them.
        return tlv(0x21, CHANNEL.encrypt(params, credential)) + tlv(0x35, ByteCodec.bytesToHex(mac.doFinal(data.getBytes(US_ASCII))))
                + tlv(0x25, data);
    }

    @Test
    public void handWrittenMessagesParseFieldForField() throws Exception {
        // The identity tags carry user, domain and serial as UTF-8 hex, and the first three
        // hand-written messages reuse them.
        String user = "alice", dom = "bank.example", serial = serial(0), identity = tlv(0x12, txt(user)) + tlv(0x3E, txt(dom)) + tlv(0x2E, txt(serial));

        AuthenticationValidationRequest avq = new AuthenticationValidationRequest();
        avq.setFlags((byte) 1); avq.setRequestId(1700000000L); avq.setStatus(0); avq.setKey(KEY);
        avq.setAppId(user); avq.setUserId(dom); avq.setTokenValue(serial); avq.setVersion((byte) 5);
        avq.setChallenge("1234AB"); avq.setNonce("C0FFEE"); avq.setPayload("cddc");
        // The credential's version 5 matches tag 0x2D "05" in the message, and the protected block
        // holds challenge, nonce and payload.
        CommandMessage parsed = PARSER.parse(head(0x10) + identity + tlv(0x2D, "05") + tlv(0x45, KEY) + tlv(0x02, txt("0"))
                + protect(tlv(0x31, "1234AB") + tlv(0x44, "C0FFEE") + tlv(0x11, txt("cddc")), new Credential(user, dom, serial, (byte) 5)));
        assertSameFields(avq, parsed);
        assertFlowName(parsed);

        AuthenticationValidationResponse avr = new AuthenticationValidationResponse();
        avr.setFlags((byte) 1); avr.setRequestId(1700000000L); avr.setStatus(7); avr.setKey(KEY);
        avr.setChoice(user); avr.setSessionId(dom); avr.setStatus(serial);
        parsed = PARSER.parse(head(0x1B) + identity + tlv(0x45, KEY) + protect(tlv(0x02, txt("7")), new Credential(user, dom, serial, null)));
        assertSameFields(avr, parsed);
        assertFlowName(parsed);

        BasicResponseCommand basic = new BasicResponseCommand();
        basic.setUserIdentifier(user); basic.setDomain(dom); basic.setSerialNumber(serial); basic.setSequenceNumber((byte) 7);
        basic.setKey(KEY); basic.setStatus(0); basic.setPreviousCommandType(OrchestrationCommandType.REMOTE_AUTHENTICATION_RESPONSE);
        basic.setFlowName(StringConstants.remoteAuthenticationFlowName); basic.setCddcData("cddc");
        // A basic response has no header: after "01" comes the type tag directly, and tag 0x39
        // nests the status and the previous command type.
        parsed = PARSER.parse("01" + tlv(0x01, "15") + tlv(0x3B, "00") + identity + tlv(0x2F, "07") + tlv(0x45, KEY)
                + tlv(0x39, tlv(0x02, txt("0")) + tlv(0x3A, "0A")) + tlv(0x11, txt("cddc")));
        // a basic response reads no header, so its timestamp is its creation time
        assertSameFields(basic, parsed, "requestId");
        // The basic response takes the name of the message type it answers, not a name of its own.
        assertEquals(new RemoteAuthenticationResponseOC().getName(), parsed.getName());

        ErrorResponseOC error = new ErrorResponseOC();
        error.setFlags((byte) 1); error.setRequestId(1700000000L); error.setStatus(-3); error.setKey(KEY);
        error.setPreviousCommandType(OrchestrationCommandType.REMOTE_TRANSACTION_VALIDATION_RESPONSE);
        error.setErrorTypeName(StringConstants.remoteTransactionValidationFlowName);
        error.setReadableMessage("try later"); error.setCustomPayload("{}"); error.setErrorType(ErrorResponseOC.ErrorType.GENERIC);
        // The error response sets previous command type, readable message, custom payload and
        // error type from tags 0x3A, 0x46, 0x47 and 0x48.
        parsed = PARSER.parse(head(0x1C) + tlv(0x02, txt("-3")) + tlv(0x45, KEY) + tlv(0x3A, "0C") + tlv(0x46, txt("try later"))
                + tlv(0x47, txt("{}")) + tlv(0x48, txt("GENERIC")));
        assertSameFields(error, parsed);
        assertEquals(new RemoteTransactionValidationResponseOC().getName(), parsed.getName());
    }

    @Test
    public void tlvValuesOfAnyLengthReadBack() {
        TlvBuilder builder = new TlvBuilder();
        // Each length doubles as the tag, so 300 becomes tag 44 after the byte cast. The lengths
        // cover empty, the one-byte limit at 127, the first two-byte length at 128, and 300.
        for (int len : new int[] {0, 5, 127, 128, 300}) builder.report((byte) len, hex(len, 0));
        Map<Byte, String> read = new TlvParser(builder.serialize(), null).getMap();
        assertEquals(builder.fields, read);
    }

    /**
     * Returns the code of the OrchestrationParsingException, or fails the test if parsing
     * succeeds; the final return only satisfies the compiler.
     */
    static int parseErrorCode(CommandParser parser, String wire) {
        try {
            parser.parse(wire);
        } catch (OrchestrationParsingException e) {
            return e.getError().getCode();
        }
        fail("parsed: " + wire);
        return -1;
    }

    @Test
    public void badInputGivesTheParsersErrorCodes() throws Exception {
        List<Object[]> messages = written(0);
        String step4 = ((RequestSerializer) messages.get(6)[1]).serialize((CommandMessage) messages.get(6)[0]);
        // Row 6 is the step-4 activation request. Changing its leading "01" to "02" gives code 2,
        // cutting three characters off the end gives code 0, and parsing with a parser built with
        // a null channel gives code 3.
        assertEquals(2, parseErrorCode(PARSER, "02" + step4.substring(2)));
        assertEquals(0, parseErrorCode(PARSER, step4.substring(0, step4.length() - 3)));
        assertEquals(3, parseErrorCode(OrchestrationParserFactory.create(null), step4));
        String rar = ((RequestSerializer) messages.get(9)[1]).serialize((CommandMessage) messages.get(9)[0]);
        // The remote authentication response in row 9 also fails with code 3 when parsed with a
        // null channel.
        assertEquals(3, parseErrorCode(OrchestrationParserFactory.create(null), rar));
        assertEquals(0, parseErrorCode(PARSER, head(0x16))); // an inner type no parser reads
    }
}
