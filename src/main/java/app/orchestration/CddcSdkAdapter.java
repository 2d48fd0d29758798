/*
 * Lets a CollectRequest serve as the CddcClient. The session token is the collector's JSON form,
 * consent and coordinates are passed straight through, and submitted user data is applied to the
 * collector one map entry at a time. Applying an entry goes through a switch that casts each value
 * to the type its setter takes. Several methods wrap the collector's calls in try blocks so that
 * its checked exception reaches callers as OCDDCException.
 */
package app.orchestration;

import com.cyvevex.digipass.sdk.utils.cddc.CDDCSDKException;
import com.cyvevex.orchestration.client.internal.cddc.constants.OCDDCUserDataField;
import com.cyvevex.orchestration.client.internal.cddc.exceptions.OCDDCException;

import app.cddc.collect.CollectRequest;

import java.util.Map;

/**
 * Adapts CollectRequest to CddcClient. SDK failures surface as OCDDCException, keeping e.getErrorCode() and
 * the original cause.
 */
public class CddcSdkAdapter implements CddcClientFactory.CddcClient {
  /**
   * Every operation goes to this collector. Only submitUserData checks it for null before use; the
   * other methods call it directly.
   */
  public final CollectRequest sdk;

  public CddcSdkAdapter(CollectRequest sdk) {
    this.sdk = sdk;
  }

  // The null-check messages below are stored encoded and decoded on demand.
  public static String sdkNullMessage() {
    byte[] bs = new byte[23];
    int[] is = {100, 98, 118, 100, 36, 120, 110, 118, 125, 117, 110, 43, 122, 124, 130, 47, 114, 118, 50, 129, 137,
        129, 130};
    // Builds one byte per table entry from the entry and its index, then converts the bytes with
    // the platform default charset.
    for (int i = 0; i < 23; i++) {
      bs[i] = (byte) (is[i] - i);
    }
    return new String(bs);
  }

  public static String userDataNullMessage() {
    byte[] bs = new byte[31];
    int[] is = {184, 191, 168, 189, 174, 175, 161, 180, 183, 192, 174, 190, 243, 194, 187, 186, 190, 199, 207, 11,
        197, 198, 191, 19, 201, 208, 11, 217, 190, 215, 215};
    for (int i = 0; i < 31; i++) {
      // Same scheme as the method above, but with its own table and its own per-byte arithmetic.
      bs[i] = (byte) (is[i] - i ^ 0xcb ^ i);
    }
    return new String(bs);
  }

  @Override
  public String getSessionToken() throws OCDDCException {
    try {
      return sdk.toJson();
    } catch (CDDCSDKException e) {
      // Only the error code and the cause are carried into the new exception; the SDK exception
      // itself is not kept as the cause.
      throw new OCDDCException(e.getErrorCode(), e.getCause());
    }
  }

  @Override
  public void submitUserData(Map<OCDDCUserDataField, Object> data) throws OCDDCException {
    // Both checks run before any entry is applied, so a null map or a null collector fails here
    // rather than partway through the loop.
    Preconditions.requireNonNull(data, userDataNullMessage());
    Preconditions.requireNonNull(sdk, sdkNullMessage());
    // Entries are applied in the map's iteration order. If one entry fails, the entries already
    // applied stay set on the collector and the remaining ones are skipped.
    for (Map.Entry<OCDDCUserDataField, Object> entry : data.entrySet()) {
      this.applyUserDataField(entry, sdk);
    }
  }

  @Override
  public void setConsent(boolean accepted)  {
    // This call has no try block, so any exception it raises reaches the caller unwrapped.
    sdk.setConsent(accepted);
  }

  @Override
  public void setLocation(double latitude, double longitude) throws OCDDCException {
    try {
      sdk.setCoordinates(latitude, longitude);
    } catch (CDDCSDKException e) {
      throw new OCDDCException(e.getErrorCode(), e.getCause());
    }
  }

  /**
   * Writes to the request passed in, not to the field. A value of the wrong type throws
   * ClassCastException, which is not caught here. A null key makes the switch throw
   * NullPointerException.
   */
  public final void applyUserDataField(Map.Entry<OCDDCUserDataField, Object> entry, CollectRequest request) throws OCDDCException {
    try {
      OCDDCUserDataField key = entry.getKey();
      switch (key) {
        case PASSWORD_PROTECTED:
          request.setPasswordProtected((Boolean) entry.getValue());
          break;
        case PASSWORD_ENTROPY:
          // The value must be a PasswordFormatConfig; its SDK format and its length are
          // passed on.
          DataCollector.PasswordFormatConfig passwordConfig = (DataCollector.PasswordFormatConfig) entry.getValue();
          request.setPasswordEntropy(passwordConfig.getFormat().getSdkFormat(), passwordConfig.getLength());
          break;
        case BIOMETRY_PROTECTED:
          request.setBiometryProtected((Boolean) entry.getValue());
          break;
        case DEVICE_ROOTED:
          request.setDeviceRooted((Boolean) entry.getValue());
          break;
        case RASP_PROTECTED:
          request.setRaspProtected((Boolean) entry.getValue());
          break;
        case UNTRUSTED_KEYBOARD:
          request.setUntrustedKeyboard((Boolean) entry.getValue());
          break;
        case UNTRUSTED_SCREEN_READERS:
          request.setUntrustedScreenReaders((Boolean) entry.getValue());
          break;
        case HOOKING_FRAMEWORKS:
          request.setHookingFrameworks((Boolean) entry.getValue());
          break;
        case NATIVE_CODE_HOOKS:
          request.setNativeCodeHooks((Boolean) entry.getValue());
          break;
        case DEBUGGER_ATTACHED:
          request.setDebuggerAttached((Boolean) entry.getValue());
          break;
        case APPLICATION_REPACKAGED:
          request.setApplicationRepackaged((Boolean) entry.getValue());
          break;
        case SCREENSHOT_DETECTED:
          request.setScreenshotDetected((Boolean) entry.getValue());
          break;
        case LIBRARY_INJECTION_DETECTED:
          request.setLibraryInjectionDetected((Boolean) entry.getValue());
          break;
        case ROOTING_PROBABILITY:
          // ROOTING_PROBABILITY and PROTECTION_TYPE need Integer values and
          // APPLICATION_RELEASE_DATE needs a Long. Another boxed type fails the cast; for example,
          // an Integer given for the release date.
          request.setRootingProbability((Integer) entry.getValue());
          break;
        case APPLICATION_DATA:
          request.setApplicationData((String) entry.getValue());
          break;
        case PROTECTION_TYPE:
          request.setProtectionType((Integer) entry.getValue());
          break;
        case APPLICATION_RELEASE_DATE:
          request.setApplicationReleaseDate((Long) entry.getValue());
          break;
        // Any other field is ignored without an error.
        default:
          break;
      }

    } catch (CDDCSDKException ex) {
      throw new OCDDCException(ex.getErrorCode(), ex.getCause());
    }
  }
}
