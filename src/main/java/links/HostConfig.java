package links;

/** A universal-link host from config.xml: its name (or *.suffix) and the event its links raise. */
public class HostConfig {
    private final String host;
    private final String event;

    public HostConfig(String host, String event) {
        this.host = host;
        this.event = event;
    }

    public String getHost() {
        return host;
    }

    public String getEvent() {
        return event;
    }
}
