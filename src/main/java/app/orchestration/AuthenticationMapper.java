/*
 * Translates the serializer's local protection enums into the authentication module's enums, with
 * one static switch per enum. Each listed constant maps to a counterpart, and anything else falls
 * to UNKNOWN.
 */
package app.orchestration;

import com.cyvevex.orchestration.client.internal.authentication.UserAuthenticationMethods$Local$Types;
import com.cyvevex.orchestration.client.internal.authentication.UserAuthenticationMethods$Local$Provider;
import com.cyvevex.orchestration.commandserializer.OrchestrationProtectionsParsable$Local$Provider;
import com.cyvevex.orchestration.commandserializer.OrchestrationProtectionsParsable$Local$Types;

public class AuthenticationMapper
{


    public static UserAuthenticationMethods$Local$Provider toAuthProvider(OrchestrationProtectionsParsable$Local$Provider pLocalProvider)
    {
        switch (pLocalProvider)
        {
            case ANDROID:
                return UserAuthenticationMethods$Local$Provider.ANDROID;


            case SAMSUNG:
                return UserAuthenticationMethods$Local$Provider.SAMSUNG;

            // Any provider other than ANDROID and SAMSUNG becomes UNKNOWN; a null argument throws
            // NullPointerException at the switch.
            default:
                return UserAuthenticationMethods$Local$Provider.UNKNOWN;
        }
    }



public static UserAuthenticationMethods$Local$Types toAuthType(OrchestrationProtectionsParsable$Local$Types type)
{
    switch (type)
    {
        case PASSWORD:
            return UserAuthenticationMethods$Local$Types.PASSWORD;


        // FINGERPRINT maps to the broader BIOMETRIC type, the only case whose name changes.
        case FINGERPRINT:
            return UserAuthenticationMethods$Local$Types.BIOMETRIC;

        case NO_PIN:
            return UserAuthenticationMethods$Local$Types.NO_PIN;
        // Any other type, including ones added later to the source enum, becomes UNKNOWN.
        default:
            return UserAuthenticationMethods$Local$Types.UNKNOWN;
    }
}


}
