/*
 * Returns a ValidationService, typed as DigipassSigner, that wraps a newly created CDDC
 * controller.
 */
package app.orchestration;

public class ApiClientFactory
{
    public static DigipassSigner create()
    {
        return new ValidationService(CddcControllerFactory.createController());
    }
}
