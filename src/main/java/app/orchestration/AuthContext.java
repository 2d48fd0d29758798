/*
 * Extends BaseProvider with one accessor that returns a NotificationRequest.
 */
package app.orchestration;

import push.NotificationRequest;

public interface AuthContext extends BaseProvider {

    NotificationRequest getTransport();

}
