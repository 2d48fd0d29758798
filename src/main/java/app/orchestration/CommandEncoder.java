/*
 * Serializes session status commands. serialize checks the command, then picks a builder by its
 * runtime type, and returns null for any other type. Each builder first validates the command's
 * fields and sets the flags byte to 0x01. It then asks the inherited buildCommand for an
 * OctlvEncoder and reports tagged fields into it before the outer serialize produces the string.
 * The request and response builders write the same three tags, 0x02, 0x12 and 0x3E, and the
 * response builder adds the status under 0x43.
 */
package app.orchestration;

import com.cyvevex.orchestration.commandserializer.commands.session.check.CheckSessionStatusResponseOC;
import com.cyvevex.orchestration.commandserializer.exceptions.FieldType;
import com.cyvevex.orchestration.commandserializer.exceptions.OrchestrationGenerationException;

public class CommandEncoder extends BaseCommandSerializer {

    public CommandEncoder() {
        super(null, null);
    }

    @Override
    public String serialize(CommandMessage command) throws OrchestrationGenerationException {
        FieldValidators.validateCommand(command);
        // Request and response are told apart by instanceof; a command of neither type is not an
        // error here and simply yields null.
        if (command instanceof CheckSessionStatusRequest) {
            return SessionStatusRequestEncoder.encode(new SessionStatusRequestEncoder((CheckSessionStatusRequest) command));
        }
        if (command instanceof CheckSessionStatusResponseOC) {
            return SessionStatusResponseEncoder.encode(new SessionStatusResponseEncoder((CheckSessionStatusResponseOC) command));
        }
        return null;
    }

    /**
     * Builds the string for a CheckSessionStatusRequest; session, serial and sessionId are
     * inherited fields that the constructor and addReturnCode fill in.
     */
    public class SessionStatusRequestEncoder extends IdentifierSerializer {

        public SessionStatusRequestEncoder(CheckSessionStatusRequest session) {
            this.session = session;
        }

        public static String encode(SessionStatusRequestEncoder builder) throws OrchestrationGenerationException {
            return builder.build();
        }

        /**
         * Order matters: the fields are validated before anything is encoded, and the flags are
         * set on the command before buildCommand reads it.
         */
        public final String build() throws OrchestrationGenerationException {
            addFields((CheckSessionStatusRequest) session);
            session.setFlags((byte) 0x01);
            OctlvEncoder command = buildCommand(session);
            addReturnCode(command);
            serialize(command);
            return CommandEncoder.this.serialize(command);
        }

        /**
         * Checks that the session id is a non-empty user identifier, the session token is a domain
         * and the key is a session identifier; none of these calls writes a value.
         */
        public final void addFields(CheckSessionStatusRequest command) {
            FieldValidators.validateCommand(command);
            sendUserIdentifier(command.getSessionId());
            sendDomain(command.getSessionToken());
            sendToken(command.getKey());
        }

        /**
         * The session id is written under tag 0x12 as the user identifier and the session token
         * under 0x3E as the domain, which matches how RemoteAuthRequestHandler fills the request.
         * The return code comes from getStatus and goes under 0x02.
         */
        public final void addReturnCode(OctlvEncoder command) {
            command.report((byte) 0x02, OctlvEncoder.encodeInt(session.getStatus(), FieldType.RETURN_CODE));
            serial = ((CheckSessionStatusRequest) session).getSessionId();
            command.report((byte) 0x12, OctlvEncoder.encodeString(
                    serial, FieldType.USER_IDENTIFIER));
            sessionId = ((CheckSessionStatusRequest) session).getSessionToken();
            command.report((byte) 0x3E, OctlvEncoder.encodeString(
                    sessionId, FieldType.DOMAIN));
        }
    }

    /**
     * These three helpers only run a FieldValidators check on their argument; they store nothing
     * and encode nothing.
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
     * Same layout as SessionStatusRequestEncoder, plus a status tag 0x43.
     */
    public class SessionStatusResponseEncoder extends IdentifierSerializer {

        public SessionStatusResponseEncoder(CheckSessionStatusResponseOC session) {
            this.session = session;
        }

        public static String encode(SessionStatusResponseEncoder builder) throws OrchestrationGenerationException {
            return builder.build();
        }

        /**
         * The status tag is reported after the intermediate serialize call and before the final
         * outer serialize.
         */
        public final String build() throws OrchestrationGenerationException {
            addSessionFields((CheckSessionStatusResponseOC) session);
            session.setFlags((byte) 0x01);
            OctlvEncoder command = buildCommand(session);
            addReturnCode(command);
            serialize(command);
            addStatus(command);
            return CommandEncoder.this.serialize(command);
        }

        public final void sendStatus(CheckSessionStatusResponseOC.Status status) {
            FieldValidators.requireNonNull(status, FieldType.SESSION_STATUS);
        }

        /**
         * Runs the same checks as the request builder on the identifier, the description and the
         * key. It also checks that the session status is non-null before addStatus maps it.
         */
        public final void addSessionFields(CheckSessionStatusResponseOC command) {
            FieldValidators.validateCommand(command);
            sendUserIdentifier(command.getSessionIdentifier());
            sendDomain(command.getDescription());
            sendToken(command.getKey());
            sendStatus(command.getSessionStatus());
        }

        /**
         * Uses the session identifier for tag 0x12 and the description for tag 0x3E.
         */
        public final void addReturnCode(OctlvEncoder command) {
            command.report((byte) 0x02, OctlvEncoder.encodeInt(session.getStatus(), FieldType.RETURN_CODE));
            serial = ((CheckSessionStatusResponseOC) session).getSessionIdentifier();
            command.report((byte) 0x12, OctlvEncoder.encodeString(
                    serial, FieldType.USER_IDENTIFIER));
            sessionId = ((CheckSessionStatusResponseOC) session).getDescription();
            command.report((byte) 0x3E, OctlvEncoder.encodeString(
                    sessionId, FieldType.DOMAIN));
        }

        /**
         * ProtocolCodeMapper turns the status enum into the value written under this tag.
         */
        public final void addStatus(OctlvEncoder command) {
            command.report((byte) 0x43, OctlvEncoder.encodeTag(
                    ProtocolCodeMapper.toStatusCode(
                            ((CheckSessionStatusResponseOC) session).getSessionStatus())));
        }
    }

}
