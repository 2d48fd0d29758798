package app.orchestration;

public class CddcControllerFactory {
    /**
     * Each call builds a new controller around its own CddcSdkAdapter2. Nothing is shared between
     * calls.
     */
    public static CddcController createController() {
        CddcSdkAdapter2 sdk = new CddcSdkAdapter2();
        return new CddcClientAdapter(sdk);
    }

    public interface CddcController extends CddcCodeGenerator, CddcService {
    }
}
