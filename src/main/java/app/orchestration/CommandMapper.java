/*
 * Translates single wire bytes into the serializer's enum values: command types, local and remote
 * protection types and providers, user choices and session statuses. Each method is a pure static
 * switch with no shared state. Any byte a method does not list falls through to that enum's
 * UNKNOWN constant instead of throwing, so callers must check for UNKNOWN themselves.
 */
package app.orchestration;

import com.cyvevex.orchestration.commandserializer.OrchestrationProtectionsParsable$Local$Provider;
import com.cyvevex.orchestration.commandserializer.OrchestrationProtectionsParsable$Local$Types;
import com.cyvevex.orchestration.commandserializer.OrchestrationProtectionsParsable$Remote$Provider;
import com.cyvevex.orchestration.commandserializer.OrchestrationProtectionsParsable$Remote$Types;
import com.cyvevex.orchestration.commandserializer.commands.OrchestrationCommandType;
import com.cyvevex.orchestration.commandserializer.commands.remoteauth.RemoteAuthenticationResponseOC;
import com.cyvevex.orchestration.commandserializer.commands.remotetrans.RemoteTransactionValidationResponseOC;
import com.cyvevex.orchestration.commandserializer.commands.session.check.CheckSessionStatusResponseOC;

public final class CommandMapper {

    /**
     * The codes are not contiguous. Codes 1 to 12 come in request and response pairs, odd for the
     * request and even for the response, and the rest sit at 13, 16, 17, 21, 23, 26, 27 and 28.
     * For example, 14, 0 and any negative byte all map to UNKNOWN.
     */
    public static OrchestrationCommandType toCommandType(byte value) {
        switch (value) {
            case 1:
                return OrchestrationCommandType.ACTIVATION_STEP_1_REQUEST;
            case 2:
                return OrchestrationCommandType.ACTIVATION_STEP_1_RESPONSE;
            case 3:
                return OrchestrationCommandType.ACTIVATION_STEP_2_REQUEST;
            case 4:
                return OrchestrationCommandType.ACTIVATION_STEP_2_RESPONSE;
            case 5:
                return OrchestrationCommandType.ACTIVATION_STEP_3_REQUEST;
            case 6:
                return OrchestrationCommandType.ACTIVATION_STEP_3_RESPONSE;
            case 7:
                return OrchestrationCommandType.ACTIVATION_STEP_4_REQUEST;
            case 8:
                return OrchestrationCommandType.ACTIVATION_STEP_4_RESPONSE;
            case 9:
                return OrchestrationCommandType.REMOTE_AUTHENTICATION_REQUEST;
            case 10:
                return OrchestrationCommandType.REMOTE_AUTHENTICATION_RESPONSE;
            case 11:
                return OrchestrationCommandType.REMOTE_TRANSACTION_VALIDATION_REQUEST;
            case 12:
                return OrchestrationCommandType.REMOTE_TRANSACTION_VALIDATION_RESPONSE;
            // The session status request and response use 23 and 26, which are not adjacent. A new
            // command type therefore needs its own case; a range check cannot find it.
            case 23:
                return OrchestrationCommandType.CHECK_SESSION_STATUS_REQUEST;
            case 26:
                return OrchestrationCommandType.CHECK_SESSION_STATUS_RESPONSE;
            case 13:
                return OrchestrationCommandType.SET_LOCAL_PROTECTION_TYPES;
            case 16:
                return OrchestrationCommandType.AUTHENTICATION_VALIDATION_REQUEST;
            case 27:
                return OrchestrationCommandType.AUTHENTICATION_VALIDATION_RESPONSE;
            case 17:
                return OrchestrationCommandType.NOTIFICATION_REGISTRATION_REQUEST;
            case 21:
                return OrchestrationCommandType.BASIC_RESPONSE;
            case 28:
                return OrchestrationCommandType.ERROR_RESPONSE;
            default:
                return OrchestrationCommandType.UNKNOWN;
        }
    }

    /**
     * Only 1 to 3 are mapped, and 0 or anything above 3 gives UNKNOWN. RemoteTransactionFlow runs
     * an UNKNOWN local type as PASSWORD when it starts local authentication, sets flags and
     * connects the Digipass.
     */
    public static OrchestrationProtectionsParsable$Local$Types toLocalType(byte value) {
        switch (value) {
            case 1:
                return OrchestrationProtectionsParsable$Local$Types.NO_PIN;
            case 2:
                return OrchestrationProtectionsParsable$Local$Types.PASSWORD;
            case 3:
                return OrchestrationProtectionsParsable$Local$Types.FINGERPRINT;
            default:
                return OrchestrationProtectionsParsable$Local$Types.UNKNOWN;
        }
    }

    /**
     * Code 2 has no case, so it yields UNKNOWN like any other unlisted byte. The provider codes
     * with a mapping are 1, 3, 4 and 5.
     */
    public static OrchestrationProtectionsParsable$Local$Provider toLocalProvider(byte value) {
        switch (value) {
            case 1:
                return OrchestrationProtectionsParsable$Local$Provider.DEFAULT;
            case 3:
                return OrchestrationProtectionsParsable$Local$Provider.SAMSUNG;
            case 4:
                return OrchestrationProtectionsParsable$Local$Provider.ANDROID;
            case 5:
                return OrchestrationProtectionsParsable$Local$Provider.EXTERNAL;
            default:
                return OrchestrationProtectionsParsable$Local$Provider.UNKNOWN;
        }
    }

    public static OrchestrationProtectionsParsable$Remote$Types toRemoteType(byte value) {
        return OrchestrationProtectionsParsable$Remote$Types.UNKNOWN;
    }

    public static OrchestrationProtectionsParsable$Remote$Provider toRemoteProvider(byte value) {
        return OrchestrationProtectionsParsable$Remote$Provider.UNKNOWN;
    }

    /**
     * 1 means accepted and 2 means refused. The transaction choice mapping below uses the same
     * pair of codes.
     */
    public static RemoteAuthenticationResponseOC.UserChoice toRemoteAuthChoice(byte value) {
        switch (value) {
            case 1:
                return RemoteAuthenticationResponseOC.UserChoice.ACCEPTED;
            case 2:
                return RemoteAuthenticationResponseOC.UserChoice.REFUSED;
            default:
                return RemoteAuthenticationResponseOC.UserChoice.UNKNOWN;
        }
    }

    public static RemoteTransactionValidationResponseOC.UserChoice toRemoteTransactionChoice(byte value) {
        switch (value) {
            case 1:
                return RemoteTransactionValidationResponseOC.UserChoice.ACCEPTED;
            case 2:
                return RemoteTransactionValidationResponseOC.UserChoice.REFUSED;
            default:
                return RemoteTransactionValidationResponseOC.UserChoice.UNKNOWN;
        }
    }

    /**
     * The codes do not follow the order the cases appear in: 2 is EXPIRED and 3 is ACCEPTED.
     * Anything outside 1 to 4 gives UNKNOWN, which RemoteTransactionFlow.handle treats like any
     * other non-pending status and reports straight to the callback dispatcher.
     */
    public static CheckSessionStatusResponseOC.Status toSessionStatus(byte value) {
        switch (value) {
            case 1:
                return CheckSessionStatusResponseOC.Status.PENDING;
            case 3:
                return CheckSessionStatusResponseOC.Status.ACCEPTED;
            case 2:
                return CheckSessionStatusResponseOC.Status.EXPIRED;
            case 4:
                return CheckSessionStatusResponseOC.Status.REFUSED;
            default:
                return CheckSessionStatusResponseOC.Status.UNKNOWN;
        }
    }

}
