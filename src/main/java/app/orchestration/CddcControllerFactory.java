package app.orchestration;

public class CddcControllerFactory {
    /**
     * Each call builds a new controller around its own CollectManagerWrapper. Nothing is shared between
     * calls.
     */
    public static CddcController createController() {
        CollectManagerWrapper sdk = new CollectManagerWrapper();
        return new CddcClientAdapter(sdk);
    }

    public interface CddcController extends CddcCodeGenerator, CddcService {
    }
}
