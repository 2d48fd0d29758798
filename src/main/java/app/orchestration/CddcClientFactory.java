package app.orchestration;

import com.cyvevex.orchestration.client.internal.cddc.constants.OCDDCUserDataField;
import com.cyvevex.orchestration.client.internal.cddc.exceptions.OCDDCException;

import java.util.Map;

import app.cddc.collect.CollectRequest;

/*
    This class creates the CDDC client.
 */

public class CddcClientFactory {
    /**
     * Each call returns a new CddcSdkAdapter bound to the given request, seen by callers only
     * through CddcClient.
     */
    public static CddcClient create(CollectRequest request) {
        return new CddcSdkAdapter(request);
    }

    /**
     * Local contract
     */
    public interface CddcClient {
        /*
            Returns the session token
         */
        String getSessionToken() throws OCDDCException;

        /*
            Takes a Map of user data fields
         */
        void submitUserData(Map<OCDDCUserDataField, Object> userDataFieldObjectMap) throws OCDDCException;

        /**
         * Unlike the other methods, this one declares no OCDDCException.
         */
        void setConsent(boolean consent);

        /*
           set latitude and longitude
         */
        void setLocation(double latitude, double longitude) throws OCDDCException;
    }
}
