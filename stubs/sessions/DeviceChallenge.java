// Stand-in for the vendor's DSAPP client: the device's activation profile, its id and its challenge.
package sessions;

public class DeviceChallenge {

    private final String deviceId;
    private final String challenge;

    public DeviceChallenge(String deviceId, String challenge) {
        this.deviceId = deviceId;
        this.challenge = challenge;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getChallenge() {
        return challenge;
    }
}
