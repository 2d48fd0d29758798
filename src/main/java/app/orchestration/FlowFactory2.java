package app.orchestration;

public class FlowFactory2 {
    /**
     * Each call builds a new controller around its own CddcSdkAdapter2. Nothing is shared between
     * calls.
     */
    public static FlowController createController() {
        CddcSdkAdapter2 sdk = new CddcSdkAdapter2();
        return new CddcClientAdapter(sdk);
    }

    public interface FlowController extends CddcCodeGenerator, CddcService {
    }
}
