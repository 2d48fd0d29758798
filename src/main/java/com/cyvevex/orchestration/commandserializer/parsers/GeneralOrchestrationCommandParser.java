/*
 * Entry point that checks raw orchestration text and dispatches it to a parser chosen by the
 * message's command type byte. parse rejects null or empty text with code 0 and any version other
 * than 1 with code 2. parseCommand then wraps the text in an OrchestrationMessage, selectParser
 * picks a parser, and parseWith runs it. Types 21 and 28 go to the basic and error parsers; other
 * types are grouped into flows by toFlowType, each with its own factory. Every factory except the
 * session-status and error ones receives the shared dataSource decipherer. flowTypeName turns a
 * flow into its display name and is also used by the basic and error parsers.
 */
package com.cyvevex.orchestration.commandserializer.parsers;

import com.cyvevex.orchestration.commandserializer.exceptions.FieldType;
import com.cyvevex.orchestration.commandserializer.exceptions.OrchestrationParsingException;
import com.cyvevex.orchestration.commandserializer.exceptions.SerializerRuntimeException;

import app.orchestration.CollectException;
import app.orchestration.CommandMessage;
import app.orchestration.CommandParser;
import app.orchestration.FieldValidators;
import app.orchestration.NullCommand;
import app.orchestration.SecureChannelDecipherer;
import app.orchestration.StringConstants;

import app.commands.AbstractCommandParser;
import app.commands.OrchestrationMessage;
import app.commands.NotificationParser;
import app.commands.RemoteAuthenticationDeserializer;
import app.commands.RemoteTransactionParser;
import app.commands.AuthenticationValidationParser;
import app.commands.CheckSessionStatusParser;

public class GeneralOrchestrationCommandParser
implements CommandParser {
    /**
     * Handed to each factory whose parser constructor takes a decipherer; a new parser is created
     * on every call, while this decipherer is shared by all of them.
     */
    public final SecureChannelDecipherer dataSource;

    public GeneralOrchestrationCommandParser(SecureChannelDecipherer dataSource) {
        this.dataSource = dataSource;
    }

    public final CommandParser selectParser(OrchestrationMessage message) throws OrchestrationParsingException {
        CommandParser parser = null;
        // Types 21 and 28 are checked before the flow mapping because toFlowType maps neither of
        // them, so without these branches both would reach the unknown-type error.
        if (message.readCommandTypeByte() == 21) {
            parser = this.createBasicParser();
        } else if (message.readCommandTypeByte() == 28) {
            parser = new ErrorResponseParser();
        } else if (GeneralOrchestrationCommandParser.flowTypeOf(message) == OrchestrationCommandFlowTypes.REMOTE_AUTHENTICATION) {
            parser = this.createRemoteAuthenticationParser();
        } else if (GeneralOrchestrationCommandParser.flowTypeOf(message) == OrchestrationCommandFlowTypes.REMOTE_TRANSACTION_VALIDATION) {
            parser = this.createRemoteTransactionParser();
        } else if (GeneralOrchestrationCommandParser.flowTypeOf(message) == OrchestrationCommandFlowTypes.ACTIVATION) {
            parser = this.createActivationParser();
        } else if (GeneralOrchestrationCommandParser.flowTypeOf(message) == OrchestrationCommandFlowTypes.NOTIFICATION_REGISTRATION) {
            parser = this.createNotificationParser();
        } else if (GeneralOrchestrationCommandParser.flowTypeOf(message) == OrchestrationCommandFlowTypes.CHECK_SESSION_STATUS) {
            parser = this.createSessionStatusParser();
        } else if (GeneralOrchestrationCommandParser.flowTypeOf(message) == OrchestrationCommandFlowTypes.AUTHENTICATION_VALIDATION) {
            parser = this.createAuthenticationValidationParser();
        }
        // A type byte that matches no branch (for example 0, 13 to 15, 18 to 20, 22, 24, 25 or
        // above 28) fails with code 0, as the parsers of each flow report an unknown type.
        if (parser == null) {
            // The message ends with the type byte appended as a decimal number, for example 22.
            throw new OrchestrationParsingException(new CollectException(0, new IllegalArgumentException(AbstractCommandParser.unknownCommandTypeMessage() + message.readCommandTypeByte())));
        }
        return parser;
    }

    @Override
    public CommandMessage parse(String orchestrationData) throws OrchestrationParsingException {
        try {
            // A SerializerRuntimeException from the check is rethrown unchanged; any other
            // exception is wrapped with code 0.
            FieldValidators.requireNonNullAndNotEmpty(orchestrationData, FieldType.ORCHESTRATION_COMMAND);
        } catch (SerializerRuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new OrchestrationParsingException(new CollectException(0, e));
        }
        // Runs only after the non-empty check. A version mismatch uses code 2, distinct from the
        // code 0 used for other failures.
        if (OrchestrationMessage.readVersion(orchestrationData) != 1) {
            throw new OrchestrationParsingException(new CollectException(2, new IllegalArgumentException(GeneralOrchestrationCommandParser.buildErrorMessage())));
        }
        return this.parseCommand(orchestrationData);
    }

    public app.commands.CommandParser createActivationParser() {
        // Fully qualified because this class shares the simple name CommandParser with the
        // imported interface.
        return new app.commands.CommandParser(this.dataSource);
    }

    public final CommandMessage parseCommand(String orchestrationData) throws OrchestrationParsingException {
        OrchestrationMessage message = new OrchestrationMessage(orchestrationData);
        // selectParser throws before any parsing begins if the type is unknown.
        CommandParser parser = this.selectParser(message);
        return this.parseWith(orchestrationData, parser);
    }

    public AuthenticationValidationParser createAuthenticationValidationParser() throws OrchestrationParsingException {
        return new AuthenticationValidationParser(this.dataSource);
    }

    public CommandParser createBasicParser() {
        return new BasicCommandParser(this.dataSource);
    }

    public CheckSessionStatusParser createSessionStatusParser() {
        return new CheckSessionStatusParser();
    }

    public NotificationParser createNotificationParser() throws OrchestrationParsingException {
        return new NotificationParser(this.dataSource);
    }

    public RemoteAuthenticationDeserializer createRemoteAuthenticationParser() throws OrchestrationParsingException {
        return new RemoteAuthenticationDeserializer(this.dataSource);
    }

    public RemoteTransactionParser createRemoteTransactionParser() throws OrchestrationParsingException {
        return new RemoteTransactionParser(this.dataSource);
    }

    public final CommandMessage parseWith(String command, CommandParser parser) throws OrchestrationParsingException {
        // A null command yields a NullCommand rather than reaching the chosen parser.
        return command == null ? new NullCommand() : parser.parse(command);
    }

    public static String buildErrorMessage() {
        // The message is built at run time from this table: each int is XORed with its index, has
        // twice the index added, is XORed with 118, and is truncated to one byte before String
        // decoding.
        int[] msg = new int[]{21, 22, 21, 22, 11, 11, 0, 79, 248, 8, 250, 228, 11, 242, 242, 55, 239, 242, 32, 225, 229, 205, 60, 192, 203, 205, 200, 248, 208, 213, 201, 203};
        byte[] decrypted = new byte[msg.length];
        int x = 0;
        while (x < msg.length) {
            decrypted[x] = (byte)((msg[x] ^ x) + x + x ^ 118);
            ++x;
        }
        return new String(decrypted);
    }

    public static OrchestrationCommandFlowTypes flowTypeOf(OrchestrationMessage message) {
        // Re-read on each comparison in selectParser, so the mapping runs once per tested branch.
        return GeneralOrchestrationCommandParser.toFlowType(message.readCommandTypeByte());
    }

    /**
     * A session-status command is named as the session check, which reaches the flow open under its
     * key. Returns null for UNKNOWN, so callers may store a null name.
     */
    public static String flowTypeName(OrchestrationCommandFlowTypes flowType) {
        // A null argument also falls through every == test and returns null.
        String commandTypeName = null;
        if (flowType == OrchestrationCommandFlowTypes.REMOTE_TRANSACTION_VALIDATION) {
            commandTypeName = StringConstants.remoteTransactionValidationFlowName;
        } else if (flowType == OrchestrationCommandFlowTypes.REMOTE_AUTHENTICATION) {
            commandTypeName = StringConstants.remoteAuthenticationFlowName;
        } else if (flowType == OrchestrationCommandFlowTypes.ACTIVATION) {
            commandTypeName = StringConstants.activationFlowName;
        } else if (flowType == OrchestrationCommandFlowTypes.NOTIFICATION_REGISTRATION) {
            commandTypeName = StringConstants.notificationRegistrationFlowName;
        } else if (flowType == OrchestrationCommandFlowTypes.AUTHENTICATION_VALIDATION) {
            commandTypeName = StringConstants.authenticationValidationFlowName;
        } else if (flowType == OrchestrationCommandFlowTypes.CHECK_SESSION_STATUS) {
            commandTypeName = StringConstants.checkSessionStatusFlowName;
        }
        return commandTypeName;
    }

    public static OrchestrationCommandFlowTypes toFlowType(byte cmdType) {
        // The tests run in order and are disjoint: 1 to 8 is activation, 9 and 10 remote
        // authentication, 11 and 12 remote transaction validation, 16 and 27 authentication
        // validation, 17 notification registration, and 23 and 26 session status. Anything else,
        // negatives included, stays UNKNOWN; for example, 5 maps to ACTIVATION and 13 to UNKNOWN.
        OrchestrationCommandFlowTypes flowType = OrchestrationCommandFlowTypes.UNKNOWN;
        if (cmdType >= 1 && cmdType <= 8) {
            flowType = OrchestrationCommandFlowTypes.ACTIVATION;
        } else if (cmdType == 11 || cmdType == 12) {
            flowType = OrchestrationCommandFlowTypes.REMOTE_TRANSACTION_VALIDATION;
        } else if (cmdType == 9 || cmdType == 10) {
            flowType = OrchestrationCommandFlowTypes.REMOTE_AUTHENTICATION;
        } else if (cmdType == 17) {
            flowType = OrchestrationCommandFlowTypes.NOTIFICATION_REGISTRATION;
        } else if (cmdType == 23 || cmdType == 26) {
            flowType = OrchestrationCommandFlowTypes.CHECK_SESSION_STATUS;
        } else if (cmdType == 16 || cmdType == 27) {
            flowType = OrchestrationCommandFlowTypes.AUTHENTICATION_VALIDATION;
        }
        return flowType;
    }

    /**
     * UNKNOWN marks any type byte outside the mapped sets; flowTypeName returns null for it, and
     * selectParser reaches the error unless the byte is 21 or 28.
     */
    public static enum OrchestrationCommandFlowTypes {
        UNKNOWN,
        ACTIVATION,
        REMOTE_AUTHENTICATION,
        REMOTE_TRANSACTION_VALIDATION,
        CHECK_SESSION_STATUS,
        NOTIFICATION_REGISTRATION,
        AUTHENTICATION_VALIDATION;

    }

}
