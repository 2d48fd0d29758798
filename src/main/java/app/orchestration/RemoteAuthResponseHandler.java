/*
 * Checks the response command to a remote authentication and reports the outcome through the
 * dispatcher. The user choice is read from the session once, in the constructor. process then
 * reports an error for a non-zero status, the choice for ACCEPTED or REFUSED, and an error for any
 * other choice. The remaining static methods build the check and error messages from byte tables.
 */
package app.orchestration;

import com.cyvevex.orchestration.commandserializer.commands.remoteauth.RemoteAuthenticationResponseOC;

/**
 * Validates the response to a remote authentication and reports the user choice.
 */
public class RemoteAuthResponseHandler implements RemoteAuthCommandHandler {

    public final CallbackDispatcher callbacks;
    /**
     * Captured at construction; later changes to the session's choice are not seen by process.
     */
    public final RemoteAuthenticationResponseOC.UserChoice choice;

    /**
     * Validation runs first, so both fields are read only from a session that has passed the
     * checks.
     */
    public RemoteAuthResponseHandler(ChoiceResponse session) {
        validateDependencies(session);
        callbacks = session.getResponseHandler();
        choice = session.getUserChoice();
    }

    /**
     * Each value is XORed with 0x49.
     */
    public static String decodeErrorPrefix() {
        byte[] bytes = new byte[54];
        int[] encoded = {
        	33, 40, 39, 45, 37, 44, 11, 40, 
        	58, 32, 42, 27, 44, 58, 57, 38, 
        	39, 58, 44, 101, 105, 42, 38, 36, 
        	36, 40, 39, 45, 105, 47, 40, 32, 
        	37, 44, 45, 105, 62, 32, 61, 33, 
        	105, 59, 44, 61, 60, 59, 39, 105, 
        	42, 38, 45, 44, 115, 105
        };
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (encoded[i] ^ 0x49);
        }
        return new String(bytes);
    }

    /**
     * Each value is XORed with 0x35.
     */
    public static String decodeUnknownChoiceMessage() {
        byte[] bytes = new byte[39];
        int[] encoded = {
        	93, 84, 91, 81, 89, 80, 119, 84, 
        	70, 92, 86, 103, 80, 70, 69, 90, 
        	91, 70, 80, 25, 21, 92, 91, 86, 
        	90, 91, 70, 92, 70, 65, 80, 91, 
        	65, 21, 70, 65, 84, 65, 80
        };
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (encoded[i] ^ 0x35);
        }
        return new String(bytes);
    }

    @Override
    public void process(CommandMessage command) {
        validateMessage(command);
        CommandResponse response = (BasicResponseCommand) command;
        // The status check wins over the choice: with status 3 the error text is the decoded
        // prefix followed by 3, whatever the choice is.
        if (response.getStatus() != 0) {
            RuntimeException exception =
                    new RuntimeException(
                            decodeErrorPrefix() + response.getStatus());
            callbacks.onError(exception);
        } else if (choice == RemoteAuthenticationResponseOC.UserChoice.ACCEPTED
                || choice == RemoteAuthenticationResponseOC.UserChoice.REFUSED) {
            callbacks.onUserChoice(choice);
        } else {
            // Reached only when the status is 0 and the choice is neither ACCEPTED nor REFUSED, so
            // the null branch of CallbackDispatcher.toSuccessState is not used from here.
            RuntimeException exception =
                    new RuntimeException(decodeUnknownChoiceMessage());
            callbacks.onError(exception);
        }
    }

    /**
     * The message is the class's full name followed by the text from decodeSeparator.
     */
    public final String classKey(Class<?> type) {
        return withSuffix(type.getName());
    }

    public final String withSuffix(String base) {
        return base + decodeSeparator();
    }

    /**
     * The third check has no class to name, so its message is the decoded choice name plus the
     * same suffix.
     */
    public final void validateDependencies(ChoiceResponse choice) {
        Preconditions.checkNotNull(choice, classKey(ChoiceResponse.class));
        Preconditions.checkNotNull(choice.getResponseHandler(),
                classKey(CallbackDispatcher.class));
        Preconditions.checkNotNull(choice.getUserChoice(),
                withSuffix(decodeUserChoiceName()));
    }

    /**
     * Subtracting and then adding the index cancel out, so each byte is just the value XORed with
     * its index.
     */
    public static String decodeSeparator() {
        byte[] bytes = new byte[17];
        int[] encoded = {
        	32, 108, 119, 112, 112, 37, 104, 104, 
        	124, 41, 104, 110, 44, 99, 123, 99, 
        	124
        };
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (((encoded[i] ^ i) - i) + i);
        }
        return new String(bytes);
    }

    /**
     * The values are byte codes copied as they are.
     */
    public static String decodeUserChoiceName() {
        byte[] bytes = new byte[10];
        int[] encoded = {
        	85, 115, 101, 114, 67, 104, 111, 105, 
        	99, 101
        };
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) encoded[i];
        }
        return new String(bytes);
    }

    /**
     * The type message starts from CommandMessage.class, whose toString puts "interface " or
     * "class " before the name.
     */
    public final void validateMessage(CommandMessage command) {
        Preconditions.checkNotNull(command, classKey(CommandMessage.class));
        if (!(command instanceof BasicResponseCommand)) {
            throw new IllegalArgumentException(
                    CommandMessage.class + decodeTypeMessage() +
                            BasicResponseCommand.class.getName());
        }
    }

    /**
     * The values are byte codes copied unchanged.
     */
    public static String decodeTypeMessage() {
        byte[] bytes = new byte[21];
        int[] encoded = {
        	32, 109, 117, 115, 116, 32, 110, 111, 
        	116, 32, 98, 101, 32, 111, 102, 32, 
        	116, 121, 112, 101, 32
        };
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) encoded[i];
        }
        return new String(bytes);
    }
}
