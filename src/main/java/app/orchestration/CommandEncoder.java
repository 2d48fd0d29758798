package app.orchestration;

import com.cyvevex.orchestration.commandserializer.commands.session.check.CheckSessionStatusResponseOC;
import com.cyvevex.orchestration.commandserializer.exceptions.FieldType;
import com.cyvevex.orchestration.commandserializer.exceptions.OrchestrationGenerationException;

/**
 * Serializes the two session-status command types. Any other command type that passes validation
 * yields null, not an exception.
 */
public class CommandEncoder extends BaseCommandSerializer {

    public CommandEncoder() {
        super(null, null);
    }

    @Override
    public String encode(CommandMessage command) throws OrchestrationGenerationException {
        // Validation runs before the type check, so an invalid command throws even if its type is
        // one this encoder does not handle.
        FieldValidators.validateCommand(command);
        if (command instanceof CheckSessionStatusRequest) {
            return AuthResultEncoder.encode(new AuthResultEncoder((CheckSessionStatusRequest) command));
        }
        if (command instanceof CheckSessionStatusResponseOC) {
            return SessionStatusEncoder.encode(new SessionStatusEncoder((CheckSessionStatusResponseOC) command));
        }
        // Callers must handle null here, because unsupported command types are not rejected.
        return null;
    }

    public class AuthResultEncoder extends IdentifierSerializer {

        public AuthResultEncoder(CheckSessionStatusRequest session) {
            this.session = session;
        }

        public static String encode(AuthResultEncoder builder) throws OrchestrationGenerationException {
            return builder.build();
        }

        /**
         * Order matters. Fields are validated first. The version is set to 1 before buildCommand
         * so the built command carries it. The tags and common fields are added next, and
         * serialization comes last.
         */
        public final String build() throws OrchestrationGenerationException {
            addFields((CheckSessionStatusRequest) session);
            session.setVersion((byte) 0x01);
            OctlvEncoder command = buildCommand(session);
            addReturnCode(command);
            appendCommonFields(command);
            return serialize(command);
        }

        /**
         * These calls only validate. Nothing is written until addReturnCode runs.
         */
        public final void addFields(CheckSessionStatusRequest command) {
            FieldValidators.validateCommand(command);
            sendUserIdentifier(command.getSessionId());
            sendDomain(command.getSessionToken());
            sendToken(command.getUserType());
        }

        /**
         * Tags are written in this order: 0x02 return code, 0x12 session id (as user identifier),
         * 0x3E session token (as domain). As a side effect the values are also kept in serial and
         * sessionId.
         */
        public final void addReturnCode(OctlvEncoder command) {
            command.report((byte) 0x02, encodeInt(session.getStatus(), FieldType.RETURN_CODE));
            serial = ((CheckSessionStatusRequest) session).getSessionId();
            command.report((byte) 0x12, encodeString(
                    serial, FieldType.USER_IDENTIFIER));
            sessionId = ((CheckSessionStatusRequest) session).getSessionToken();
            command.report((byte) 0x3E, encodeString(
                    sessionId, FieldType.DOMAIN));
        }
    }

    /**
     * Validation only. The shared send* helpers write nothing and return normally when the value
     * passes.
     */
    public final void sendToken(String token) {
        FieldValidators.validateSessionIdentifier(token);
    }

    public final void sendDomain(String domain) {
        FieldValidators.validateDomain(domain);
    }

    public final void sendUserIdentifier(String userId) {
        FieldValidators.requireNonNullAndNotEmpty(userId, FieldType.USER_IDENTIFIER);
    }

    /**
     * Same layout as AuthResultEncoder, plus a status tag 0x43.
     */
    public class SessionStatusEncoder extends IdentifierSerializer {

        public SessionStatusEncoder(CheckSessionStatusResponseOC session) {
            this.session = session;
        }

        public static String encode(SessionStatusEncoder builder) throws OrchestrationGenerationException {
            return builder.build();
        }

        public final String build() throws OrchestrationGenerationException {
            addSessionFields((CheckSessionStatusResponseOC) session);
            session.setVersion((byte) 0x01);
            OctlvEncoder command = buildCommand(session);
            addReturnCode(command);
            appendCommonFields(command);
            // The status is added after the common fields, so it is the last tag before
            // serialization.
            addStatus(command);
            return serialize(command);
        }

        /**
         * Rejects a null status here, before addStatus maps it to a protocol code.
         */
        public final void sendStatus(CheckSessionStatusResponseOC.Status status) {
            FieldValidators.requireNonNull(status, FieldType.SESSION_STATUS);
        }

        public final void addSessionFields(CheckSessionStatusResponseOC command) {
            FieldValidators.validateCommand(command);
            sendUserIdentifier(command.v());
            sendDomain(command.t());
            sendToken(command.a());
            sendStatus(command.u());
        }

        public final void addReturnCode(OctlvEncoder command) {
            command.report((byte) 0x02, encodeInt(session.getStatus(), FieldType.RETURN_CODE));
            serial = ((CheckSessionStatusResponseOC) session).v();
            command.report((byte) 0x12, encodeString(
                    serial, FieldType.USER_IDENTIFIER));
            sessionId = ((CheckSessionStatusResponseOC) session).t();
            command.report((byte) 0x3E, encodeString(
                    sessionId, FieldType.DOMAIN));
        }

        /**
         * The status enum is mapped through ProtocolCodeMapper, so a status it cannot map fails at
         * this point, not during validation.
         */
        public final void addStatus(OctlvEncoder command) {
            command.report((byte) 0x43, encodeTag(
                    ProtocolCodeMapper.toStatusCode(
                            ((CheckSessionStatusResponseOC) session).u())));
        }
    }

}
