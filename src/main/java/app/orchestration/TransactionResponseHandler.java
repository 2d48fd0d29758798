/*
 * Reports the result of a remote transaction validation to a callback dispatcher. The constructor
 * null-checks the validation output, its dispatcher and its user choice, then keeps the dispatcher
 * and the choice. handle checks that the message is a BasicResponseCommand and makes exactly one
 * callback. It calls onError for a nonzero status or for a choice other than ACCEPTED or REFUSED,
 * and otherwise calls onUserChoice with the stored choice. Null-check labels are a class or field
 * name followed by a fixed suffix.
 */
package app.orchestration;

import com.cyvevex.orchestration.commandserializer.commands.remotetrans.RemoteTransactionValidationResponseOC;

public class TransactionResponseHandler implements CommandHandler {

    public final RemoteTransactionCallbackDispatcher transactionInfo;
    public final RemoteTransactionValidationResponseOC.UserChoice userChoice;

    public TransactionResponseHandler(
            RemoteTransactionValidationOutput remoteTransactionValidationOutput) {
        // Runs before any field is assigned, so a null output, dispatcher or choice fails in
        // checkArguments before any state is kept.
        this.checkArguments(remoteTransactionValidationOutput);
        this.transactionInfo = remoteTransactionValidationOutput.getCallbackDispatcher();
        this.userChoice =
                remoteTransactionValidationOutput.getUserChoice();
    }

    /**
     * Built on each call by subtracting and then XORing each table entry with its index; handle
     * puts the status number after this text for a nonzero status.
     */
    public static String getCiphertextError() {
        byte[] decoded = new byte[54];
        int[] encoded = new int[]{104, 97, 110, 106, 108, 101, 74, 109, 131, 105, 115, 100, 117, 139, 140, 111, 142, 115, 137, 82, 72, 139, 143, 145, 141, 145, 142, 154, 88, 152, 157, 149, 108, 101, 104, 38, 119, 113, 120, 118, 48, 132, 121, 138, 133, 140, 110, 62, 131, 143, 136, 137, 66, 74};
        for (int i = 0; i < 54; i++) {
            int value = encoded[i];
            value = value - i;
            value = value ^ i;
            decoded[i] = (byte)(value & 0xFF);
        }
        return new String(decoded);
    }
    
    /**
     * Message for a zero status paired with a choice that is neither ACCEPTED nor REFUSED.
     */
    public static String getChoiceError() {
        byte[] decoded = new byte[39];
        int[] encoded = new int[]{26, 88, 155, 25, 27, 89, 144, 88, 220, 90, 216, 148, 89, 220, 28, 219, 155, 220, 89, 11, 8, 90, 155, 216, 219, 155, 220, 90, 220, 29, 89, 155, 29, 8, 220, 29, 88, 29, 89};
        for (int i = 0; i < 39; i++) {
            int value = encoded[i];
            value = value & 0xFF;
            value = (value >> 5 | value << 3) & 0xFF;
            value = (value >> 1 | value << 7) & 0xFF;
            decoded[i] = (byte)(value & 0xFF);
        }
        return new String(decoded);
    }

    /**
     * Suffix that labelWith appends to every null-check label.
     */
    public static String getClassSuffix() {
        byte[] decoded = new byte[17];
        int[] encoded = new int[]{25, 230, 210, 200, 213, 27, 239, 236, 221, 43, 235, 226, 41, 253, 210, 251, 229};
        for (int i = 0; i < 17; i++) {
            int value = encoded[i];
            int mixed = value ^ i;
            int offset = +2 - 1;
            int sum = mixed - i;
            int tmp = sum - offset;
            tmp = tmp - 38;
            tmp = tmp ^ 0xd2;
            decoded[i] = (byte)(tmp & 0xFF);
        }
        return new String(decoded);
    }

    /**
     * Placed between the two class names in the message checkResponse throws for a wrong message
     * type.
     */
    public static String getTypeError() {
        byte[] decoded = new byte[21];
        int[] encoded = new int[]{34, 117, 119, 246, 55, 34, 181, 245, 55, 34, 178, 115, 34, 245, 179, 34, 55, 120, 54, 115, 34};
        for (int i = 0; i < 21; i++) {
            int value = encoded[i];
            int low = value & 0xFF;
            int shift = 4;
            value = low << shift;
            low = low >> shift;
            value = value | low;
            value = value & 0xFF;
            int add = 2 + 1;
            int base = 91;
            value = value + (base + add);
            low = (value & 0xFF) >> 2;
            value = value << (8 - 2);
            value = value | low;
            value = value & 0xFF;
            decoded[i] = (byte)value;
        }
        return new String(decoded);
    }

    /**
     * Name used in place of a class name as the label for the user-choice null check.
     */
    public static String getFieldTypeName() {
        byte[] decoded = new byte[10];
        int[] encoded = new int[]{79, 105, 127, 104, 89, 114, 117, 115, 121, 127};
        for (int i = 0; i < 10; i++) {
            int value = encoded[i];
            int firstKey = 0xE2;
            value = value ^ firstKey;
            int secondKey = 0xF8;
            value = value ^ secondKey;
            decoded[i] = (byte)value;
        }
        return new String(decoded);
    }

    @Override
    public void handle(CommandMessage commandMessage) {
        this.checkResponse(commandMessage);
        BasicResponseCommand remoteTransactionResponse = (BasicResponseCommand)commandMessage;
        // Example: a status of 5 gives an error whose message is the getCiphertextError text
        // followed by 5, and the user choice is not checked.
        if (remoteTransactionResponse.getStatus() != 0) {
            RuntimeException error = new RuntimeException(getCiphertextError() +
                    remoteTransactionResponse.getStatus());
            this.transactionInfo.onError(error);
        } else {
            // A zero status alone is not enough: any other choice is reported as an error, so
            // onUserChoice only receives ACCEPTED or REFUSED.
            if (this.userChoice != RemoteTransactionValidationResponseOC.UserChoice.ACCEPTED &&
                this.userChoice != RemoteTransactionValidationResponseOC.UserChoice.REFUSED) {
                RuntimeException error = new RuntimeException(getChoiceError());
                this.transactionInfo.onError(error);
            } else {
                this.transactionInfo.onUserChoice(this.userChoice);
            }
        }
    }

    /**
     * The label is the fully qualified class name followed by the fixed suffix.
     */
    public final String labelFor(Class<?> type) {
        return labelWith(type.getName());
    }

    public final String labelWith(String name) {
        return name + getClassSuffix();
    }

    public final void checkArguments(RemoteTransactionValidationOutput output) {
        Preconditions.checkNotNull(output, labelFor(RemoteTransactionValidationOutput.class));
        Preconditions.checkNotNull(output.getCallbackDispatcher(), labelFor(RemoteTransactionCallbackDispatcher.class));
        Preconditions.checkNotNull(output.getUserChoice(), labelWith(getFieldTypeName()));
    }

    /**
     * A null message fails the Preconditions check. Any other type throws IllegalArgumentException
     * naming both classes, so the cast in handle only sees BasicResponseCommand.
     */
    public final void checkResponse(CommandMessage message) {
        Preconditions.checkNotNull(message, labelFor(CommandMessage.class));
        if (!(message instanceof BasicResponseCommand)) {
            throw new IllegalArgumentException(CommandMessage.class + getTypeError() +
                    BasicResponseCommand.class.getName());
        }
    }

}
