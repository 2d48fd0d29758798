/*
 * Signs with a Digipass by passing a list of dimension strings, together with the Digipass's
 * serial number and type code, to a code generator fixed at construction. A null generator,
 * Digipass or list is rejected by precondition checks. An empty list throws an OCDDCException with
 * code -5516 before the generator is called.
 */
package app.orchestration;

import com.cyvevex.orchestration.client.internal.cddc.exceptions.OCDDCException;
import com.cyvevex.orchestration.client.internal.digipass.DigipassFacade;

import java.util.List;

public class ValidationService implements DigipassSigner {

    public final CddcCodeGenerator service;

    public ValidationService(CddcCodeGenerator service) {
        Preconditions.checkNotNull(service, decodeNullGeneratorMessage());
        this.service = service;
    }

    @Override
    public String signWithDigipass(DigipassFacade.Digipass digipass, List<String> dimensions) throws OCDDCException {
        Preconditions.checkNotNull(digipass, decodeNullDigipassMessage());
        Preconditions.checkNotNull(dimensions, decodeNullDimensionsMessage());

        // Empty is checked apart from null. A list that passes the null check can still be empty,
        // and it fails here with its own error code instead of reaching generateCode.
        if (dimensions.isEmpty()) {
            throw new OCDDCException(-5516, null);
        }

        return service.generateCode(dimensions, digipass.getSerialNumber(), digipass.getTypeCode());
    }

    /**
     * Builds the precondition message from an int table, one byte per entry, decoded with the
     * platform default charset.
     */
    public static String decodeNullGeneratorMessage() {
        int[] bytes = {77, 101, 115, 115, 97, 103, 101, 32, 71, 101, 110, 101, 114, 97, 116, 111, 114, 32, 99, 97, 110, 110, 111, 116, 32, 104, 97, 118, 101, 32, 110, 117, 108, 108, 32, 112, 97, 114, 97, 109, 101, 116, 101, 114, 32, 105, 110, 32, 99, 111, 110, 115, 116, 114, 117, 99, 116, 111, 114, 46};
        byte[] result = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            result[i] = (byte)(bytes[i]);
        }
        return new String(result);
    }

    public static String decodeNullDimensionsMessage() {
        int[] bytes = {100, 97, 116, 97, 76, 105, 115, 116, 32, 109, 117, 115, 116, 32, 110, 111, 116, 32, 98, 101, 32, 110, 117, 108, 108};
        byte[] result = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            result[i] = (byte)(bytes[i]);
        }
        return new String(result);
    }

    public static String decodeNullDigipassMessage() {
        int[] bytes = {57, 63, 62, 65, 73, 59, 78, 79, 253, 75, 84, 83, 85, 2, 81, 83, 89, 6, 73, 77, 9, 88, 96, 88, 89};
        byte[] result = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            result[i] = (byte)((bytes[i] - i - 213));
        }
        return new String(result);
    }
}
