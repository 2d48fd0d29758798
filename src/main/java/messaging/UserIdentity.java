package messaging;

/**
 * The user identity the client works for: a user identifier and the domain (application id) it
 * belongs to. The tree reads the same two values under several names: the user identifier as
 * first, user id, user name, version, serial number and id; the domain as second, app id and
 * device id.
 */
public class UserIdentity {

    public String userId;
    public String appId;

    public UserIdentity(String userId, String appId) {
        this.userId = userId;
        this.appId = appId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAppId() {
        return appId;
    }

    public String getFirst() {
        return userId;
    }

    public String getSecond() {
        return appId;
    }

    public String getUserName() {
        return userId;
    }

    public String getVersion() {
        return userId;
    }

    public void setVersion(String version) {
        this.userId = version;
    }

    public String getSerialNumber() {
        return userId;
    }

    public String getDeviceId() {
        return appId;
    }

    public String getId() {
        return userId;
    }
}
