package app.orchestration;

import android.content.Context;

import com.cyvevex.orchestration.client.cddc.CDDCParams;

/**
 * Provides the context and the CDDC parameters.
 */
public interface CddcContextProvider extends BaseProvider
{
    /**
     * Adds these two accessors to BaseProvider.
     */
    Context getContext();

    CDDCParams getCddcParams();
}
