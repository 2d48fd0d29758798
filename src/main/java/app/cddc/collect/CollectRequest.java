/*
 * Gathers one CDDC session's values in a map and writes them, with the scope, nonce and device
 * report, as one JSON object. CollectManager.openSession creates it through the package-private
 * constructor, passing the report that is current at that moment. Each setter that has a
 * device.info.Checks call runs it before the put, so a value the check throws on is never stored.
 * toJson only reads, so it can be called any number of times.
 */
package app.cddc.collect;

import com.cyvevex.digipass.sdk.utils.cddc.CDDCPasswordFormat;
import com.cyvevex.digipass.sdk.utils.cddc.CDDCSDKException;
import com.google.gson.Gson;

import device.info.Checks;
import device.info.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;

/**
 * One CDDC session: the scope, the nonce, the collected device report and every value the client sets on it
 * (each checked as device.info.Checks says), written out as JSON.
 */
public class CollectRequest {
    private final String scope;
    private final String nonce;
    private final DeviceInfo report;
    /**
     * A TreeMap, so each key appears once: calling a setter again replaces the earlier value. Keys
     * are iterated alphabetically when the map is copied into the data object.
     */
    private final Map<String, Object> values = new TreeMap<>();

    CollectRequest(String scope, String nonce, DeviceInfo report) {
        this.scope = scope;
        this.nonce = nonce;
        this.report = report;
    }

    public String toJson() throws CDDCSDKException {
        try {
            JSONObject json = new JSONObject();
            json.put("scope", scope);
            json.put("nonce", nonce);
            // Gson turns the report's fields into JSON text, which is reparsed into a JSONObject
            // so the report nests as an object rather than as a quoted string.
            json.put("device", new JSONObject(new Gson().toJson(report)));
            json.put("data", new JSONObject(values));
            return json.toString();
        } catch (JSONException e) {
            // A JSON failure is rethrown as CDDCSDKException with code -5500, the code computeCode
            // also uses for its failures.
            throw new CDDCSDKException(-5500, e);
        }
    }

    /**
     * Takes a primitive, unlike the boxed setters below, so consent is always stored as true or
     * false.
     */
    public void setConsent(boolean consent) {
        values.put("consent", consent);
    }

    /**
     * Both coordinates are checked together before either is stored, so they are set as a pair or
     * not at all.
     */
    public void setCoordinates(double latitude, double longitude) throws CDDCSDKException {
        Checks.checkCoordinates(latitude, longitude);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
    }

    /**
     * The boxed setters with no check put any value they are given, null included, into the map.
     */
    public void setPasswordProtected(Boolean value) { values.put("passwordProtected", value); }

    /**
     * The format goes in as its String.valueOf text rather than as the enum, so the JSON holds a
     * string; the length is stored next to it under its own key.
     */
    public void setPasswordEntropy(CDDCPasswordFormat format, int length) throws CDDCSDKException {
        Checks.checkFormat(format, length);
        values.put("passwordFormat", String.valueOf(format));
        values.put("passwordLength", length);
    }

    public void setBiometryProtected(Boolean value) { values.put("biometryProtected", value); }

    public void setDeviceRooted(Boolean value) { values.put("deviceRooted", value); }

    public void setRaspProtected(Boolean value) { values.put("raspProtected", value); }

    public void setUntrustedKeyboard(Boolean value) { values.put("untrustedKeyboard", value); }

    public void setUntrustedScreenReaders(Boolean value) { values.put("untrustedScreenReaders", value); }

    public void setHookingFrameworks(Boolean value) { values.put("hookingFrameworks", value); }

    public void setNativeCodeHooks(Boolean value) { values.put("nativeCodeHooks", value); }

    public void setDebuggerAttached(Boolean value) { values.put("debuggerAttached", value); }

    public void setApplicationRepackaged(Boolean value) { values.put("applicationRepackaged", value); }

    public void setScreenshotDetected(Boolean value) { values.put("screenshotDetected", value); }

    public void setLibraryInjectionDetected(Boolean value) { values.put("libraryInjectionDetected", value); }

    public void setRootingProbability(Integer value) throws CDDCSDKException {
        Checks.checkPercent(value);
        values.put("rootingProbability", value);
    }

    public void setApplicationData(String value) throws CDDCSDKException {
        Checks.checkStringValue(value);
        values.put("applicationData", value);
    }

    public void setProtectionType(Integer value) { values.put("protectionType", value); }

    public void setApplicationReleaseDate(Long value) throws CDDCSDKException {
        Checks.checkPositiveLong(value);
        values.put("applicationReleaseDate", value);
    }
}
