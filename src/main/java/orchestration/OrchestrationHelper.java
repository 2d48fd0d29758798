package orchestration;

import com.cyvevex.orchestration.client.flows.CryptoAppIndex;

/**
 * The crypto application slot of an index: FIRST is slot 1, EIGHTH slot 8.
 */
public final class OrchestrationHelper {

    public static int toIndexValue(CryptoAppIndex index) {
        return index.ordinal() + 1;
    }
}
