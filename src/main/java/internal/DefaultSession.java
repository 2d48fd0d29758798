package internal;

import app.orchestration.SessionFactory;

import session.Session;

/**
 * The session over the client's one configuration core.
 */
public class DefaultSession implements Session {
    public final SessionFactory.SessionConfigurator core;

    public DefaultSession(SessionFactory.SessionConfigurator core) {
        this.core = core;
    }
}
