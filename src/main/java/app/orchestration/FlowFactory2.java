package app.orchestration;

public class FlowFactory2 {
    /**
     * Each call builds a new controller around its own CollectManagerWrapper. Nothing is shared between
     * calls.
     */
    public static FlowController createController() {
        CollectManagerWrapper sdk = new CollectManagerWrapper();
        return new CddcClientAdapter(sdk);
    }

    public interface FlowController extends CddcCodeGenerator, CddcService {
    }
}
