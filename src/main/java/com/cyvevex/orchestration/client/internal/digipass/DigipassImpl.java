/*
 * Keeps one DIGIPASS's keys, counter, status, type and PIN mode, loads them from Storage as JSON
 * in the constructor and writes them back through saveState. The response, session and decryption
 * operations check slot and hex input, pick a device value as PIN according to pinMode, and hand
 * the cryptography to Engine, recording audit entries along the way. computeResponse replaces keyD
 * with the engine's new value and saves at once. The key, seed and index setters only change
 * memory, so a later saveState, called directly or through setStatus, is needed to persist them.
 * Storage key names and error messages are rebuilt by static decode methods from byte tables.
 */
package com.cyvevex.orchestration.client.internal.digipass;

import results.Computation;
import results.GeneratedSession;
import results.ParsedInput;
import results.SessionResult;

import com.cyvevex.orchestration.client.exceptions.PasswordException;

import app.orchestration.Preconditions;
import app.orchestration.ByteCodec;
import app.orchestration.Constants;
import app.orchestration.DeviceBindingHelper;
import app.orchestration.JsonPayload;
import core.OtpResult;

import core.Engine;
import core.Storage;

/**
 * A DIGIPASS implementation whose state is kept in a {@link Storage}.
 */
public class DigipassImpl implements DigipassFacade.Digipass, DigipassFacade.ChallengeDigipass, DigipassFacade.PasswordDigipass {
    // storage keys
    public static final String KEY_C_NAME = decodeXor42();
    /**
     * Each key name is produced once, at class initialization, by a static decode method. The
     * constructor reads with the same constants that saveState writes with.
     */
    public static final String KEY_D_NAME = decodeIdentity();
    public static final String COUNTER_NAME = decodeXor34();
    public static final String TYPE_NAME = decodeNibbleSwap();
    public static final String STATUS_NAME = decodeSubtract71();
    public static final String PIN_MODE_NAME = decodeRotateLow();

    /**
     * Holds this instance's JSON state: read once in the constructor and written on every
     * saveState.
     */
    public final Storage storage;
    /**
     * Source of the device values that resolvePin returns as the PIN.
     */
    public final DeviceBindingHelper pinSource;
    /**
     * All cryptographic work is delegated to this engine; each instance creates its own.
     */
    public Engine engine;

    /**
     * keyC and keyD stay null until loaded or set through setKey and setSeed; saveState writes
     * null for a missing key, and both are passed together to every engine call.
     */
    public byte[] keyC;
    public byte[] keyD;
    /**
     * Doubles as the crypto app index and is saved under COUNTER_NAME.
     */
    public int counter;
    public DigipassFacade.Digipass.DigipassStatus status = DigipassFacade.Digipass.DigipassStatus.UNKNOWN;
    public DigipassFacade.Digipass.DigipassType type = DigipassFacade.Digipass.DigipassType.UNKNOWN;
    /**
     * A fresh instance with no stored state uses mode 2, which resolvePin handles in its default
     * branch; loaded state without a readable pin-mode entry uses mode 0 instead.
     */
    public int pinMode = 2;

    /**
     * Instantiate the object and load its state from the storage, if there is any.
     *
     * @param storage          Digipass Storage.
     * @param deviceBindingHelper Device binding helper.
     */
    public DigipassImpl(Storage storage, DeviceBindingHelper deviceBindingHelper) {
        // The return value of checkNotNull is assigned, so a null storage or helper fails here
        // before any state is read.
        this.storage = Preconditions.checkNotNull(storage, decodeMinus56());
        this.pinSource = Preconditions.checkNotNull(deviceBindingHelper, decodeXor94());

        this.engine = new Engine();

        // Without stored data the fields keep their defaults: null keys, counter 0, UNKNOWN status
        // and type, and pin mode 2.
        if (this.storage.hasData()) {
            String digiPassFromMemory = this.storage.readData();
            JsonPayload storedState = new JsonPayload(digiPassFromMemory);
            this.keyC = ByteCodec.hexToBytesOrEmpty(storedState.getString(KEY_C_NAME));
            this.keyD = ByteCodec.hexToBytesOrEmpty(storedState.getString(KEY_D_NAME));
            // Enum.valueOf throws if the stored name matches no constant, so an unrecognised
            // stored status or type stops construction.
            this.status = DigipassFacade.Digipass.DigipassStatus.valueOf(storedState.getString(STATUS_NAME));
            this.type = DigipassFacade.Digipass.DigipassType.valueOf(storedState.getString(TYPE_NAME));
            this.counter = storedState.getInt(COUNTER_NAME);
            // Only the pin-mode entry may fail: any RuntimeException while reading it sets mode 0,
            // so state saved without that entry resolves the PIN from the legacy fingerprint.
            try {
                this.pinMode = storedState.getInt(PIN_MODE_NAME);
            } catch (RuntimeException ignored) {
                this.pinMode = 0;
            }
        }
    }

    @Override
    public int getCryptoAppIndex() {
        // The index is the same field that setCryptoAppIndex writes and that is stored under
        // COUNTER_NAME.
        return this.counter;
    }

    @Override
    public String getSerialNumber() {
        // Not stored; the engine recomputes it from the current keys on each call, including keyD
        // after computeResponse has replaced it.
        return this.engine.fingerprint(this.keyC, this.keyD);
    }

    @Override
    public byte getTypeCode() {
        // Like the serial number, the engine computes it from the current pair of keys on each
        // call.
        return this.engine.checksum(this.keyC, this.keyD);
    }

    @Override
    public String decryptData(String strData) {
        Preconditions.checkNotEmpty(strData, decodePlainA());

        // The input must be non-empty and hold an even number of hex digits: "a1f" fails the
        // length check and "zz" fails the hex check, both with IllegalArgumentException.
        if (strData.length() % 2 != 0 || !ByteCodec.isHex(strData))
            throw new IllegalArgumentException(decodePlus42Index());

        ParsedInput parsed = this.engine.parseInput(strData);
        // The parsed payload is audited before the token's validity is checked.
        core.Audit.record(parsed.getPayload(), decodeRotate1());
        model.Token decodedToken = parsed.getToken();
        // The PIN is resolved before the validity check, so this happens even when the token turns
        // out invalid and the PIN goes unused.
        String pinCode = resolvePin();
        if (decodedToken.valid) {
            SessionResult sessionResult = this.engine.decrypt(this.keyC, this.keyD, decodedToken, pinCode);
            core.Audit.record(sessionResult.getLabel(), decodeRotate3());
            return sessionResult.getResult();
        } else {
            return decodedToken.message;
        }
    }

    @Override
    public void setCryptoAppIndex(int cryptoAppIndex) {
        // Only memory changes here; the index reaches storage on the next saveState, for example
        // through setStatus or computeResponse.
        this.counter = cryptoAppIndex;
    }

    @Override
    public void setKey(byte[] array) {
        // The caller's array is kept by reference, not copied, and is not persisted until
        // saveState runs.
        this.keyC = array;
    }

    @Override
    public void setSeed(byte[] array) {
        // keyD is also overwritten by computeResponse after every computation.
        this.keyD = array;
    }

    @Override
    public void setStatus(DigipassFacade.Digipass.DigipassStatus digipassStatus) {
        this.status = digipassStatus;
        // This is the one setter that saves immediately, so it also persists any pending key, seed
        // or index changes.
        this.saveState();
    }

    /**
     * Writes all six entries into one JSON string and passes it to storage.save. pinMode is
     * included so that a reload keeps the same PIN source instead of falling back to mode 0.
     */
    public final void saveState() {
        JsonPayload payload = new JsonPayload();
        payload.putValue(STATUS_NAME, this.status);
        payload.putValue(TYPE_NAME, this.type);
        payload.putInt(COUNTER_NAME, this.counter);
        payload.putString(KEY_C_NAME, this.keyC == null ? null : ByteCodec.bytesToHex(this.keyC));
        payload.putString(KEY_D_NAME, this.keyD == null ? null : ByteCodec.bytesToHex(this.keyD));
        payload.putInt(PIN_MODE_NAME, this.pinMode);
        storage.save(payload.toJsonString());
    }

    @Override
    public OtpResult generateResponse(int cryptoAppIndex, String inputRandom) throws PasswordException {
        // No PIN is passed; the engine receives null for it. cryptoAppIndex is passed as the slot
        // index, so it must be between 1 and 8.
        return this.computeResponse(null, cryptoAppIndex, inputRandom);
    }

    @Override
    public model.Token startSession(int slotId, String inputRandom, byte typeCode) {
        // The slot is checked before the input, so slot 0 or 9 fails even with good input. Unlike
        // computeResponse, inputRandom is not checked for hex here, and nothing is saved.
        if ((slotId < 1) || (slotId > 8)) {
            throw new IllegalArgumentException(decodePlainB());
        }

        Preconditions.checkNotEmpty(inputRandom, decodePlainA());

        String pinCode = resolvePin();

        // typeCode goes to the engine unchanged; DigipassChallengeCipher passes 1.
        GeneratedSession genSession = this.engine.beginSession(this.keyC, this.keyD, inputRandom, typeCode, pinCode);
        core.Audit.record(genSession.getLabel(), decodeAddIndex());
        return genSession.getToken();
    }

    @Override
    public OtpResult generatePassword(CharSequence pin, int cryptoAppIndex, String inputRandom) throws PasswordException {
        // Same path as generateResponse, except that the user's PIN reaches the engine along with
        // the device PIN.
        return this.computeResponse(pin, cryptoAppIndex, inputRandom);
    }

    /**
     * Computes a response for the given hex-encoded input and persists the updated state.
     *
     * @param givenPin    optional user-supplied PIN, may be null.
     * @param slotIndex   index between 1 and 8.
     * @param encodedChal hex-encoded input.
     * @return the computed result.
     * @throws PasswordException if the computation fails.
     */
    public OtpResult computeResponse(CharSequence givenPin, int slotIndex, String encodedChal) throws PasswordException {
        // Checks run in order: slot range, then non-empty input, then even length and hex digits.
        // With slot 3 and input "0A1", only the length check fails.
        if ((slotIndex < 1) || (slotIndex > 8)) {
            throw new IllegalArgumentException(decodePlainB());
        }

        Preconditions.checkNotEmpty(encodedChal, decodePlainA());

        if (encodedChal.length() % 2 != 0 || !ByteCodec.isHex(encodedChal))
            throw new IllegalArgumentException(decodePlus42Index());

        // The time value given to computeOtp comes from Constants.defaultResult; no clock is read
        // here.
        long decodedUtc = Constants.defaultResult();

        String pinCode = resolvePin();
        ParsedInput parsed = this.engine.parseInput(encodedChal);
        core.Audit.record(parsed.getPayload(), decodeRotate1());

        model.Token decodedToken = parsed.getToken();
        // The engine receives both the optional user PIN, which is null when called from
        // generateResponse, and the device PIN from resolvePin.
        Computation computation = this.engine.computeOtp(this.keyC, this.keyD, decodedToken, givenPin, decodedUtc,
                slotIndex, pinCode);

        // keyD is replaced and saved before auditing, so the next call starts from the new keyD;
        // if computeOtp throws, neither keyD nor storage changes.
        this.keyD = computation.getNewKeyD();
        this.saveState();

        String descriptor = decodeXor1b();
        int blockId = computation.getCounter();
        // The computation's counter is audited twice under the same descriptor, once through
        // recordCounter and once through record.
        core.Audit.recordCounter(blockId, descriptor);
        core.Audit.record(blockId, descriptor);

        return new OtpResult(computation.getPassword(), computation.getSignature());
    }

    // Picks the device value used as PIN according to the stored mode.
    public final String resolvePin() {
        // Modes 0 and 1 choose specific helper values. Any other value, including the default 2
        // and an unexpected stored number such as 5, uses the hardware fingerprint.
        switch (this.pinMode) {
            case 0:
                return this.pinSource.getLegacyFingerprint();
            case 1:
                return this.pinSource.getSerialWithAndroidId();
            default:
                return this.pinSource.getHardwareFingerprint();
        }
    }

    /**
     * XORs each table byte with 0x42. Like every decode method here, it builds the String with the
     * platform default charset.
     */
    public static String decodeXor42() {
        byte[] payload = new byte[]{
                49, 54, 35, 54, 43, 33, 20, 39, 33, 54, 45, 48 };
        byte[] result = new byte[payload.length];
        for (int i = 0; i < payload.length; i++) {
            result[i] = (byte) (payload[i] ^ 0x42);
        }
        return new String(result);
    }

    /**
     * i ^ i is always zero, so each byte passes through unchanged.
     */
    public static String decodeIdentity() {
        byte[] payload = new byte[]{
                100, 121, 110, 97, 109, 105, 99, 86, 101, 99, 116, 111, 114 };
        byte[] result = new byte[payload.length];
        for (int i = 0; i < payload.length; i++) {
            result[i] = (byte) (payload[i] ^ i ^ i);
        }
        return new String(result);
    }

    public static String decodeXor34() {
        byte[] payload = new byte[]{
                46, 40, 45, 45, (byte) 253, (byte) 216, 40, 16, 44, (byte) 218, 20, 28, 19, 17, (byte) 225, 23, 41,
                31, 28, 26, (byte) 237, 27, 4, 1, 1, 52, (byte) 203, 5, 13, 12, 2, 40, 12, 51, 55, 1 };
        byte[] result = new byte[payload.length];
        for (int i = 0; i < payload.length; i++) {
            // Subtraction binds tighter than ^, so per byte: XOR with 0x34, subtract the index,
            // XOR with 0x1d, subtract 151, and keep the low 8 bits.
            result[i] = (byte) (((payload[i] ^ 0x34) - i ^ 0x1d) - 151);
        }
        return new String(result);
    }

    public static String decodeNibbleSwap() {
        byte[] payload = new byte[]{ 71, (byte) 167, (byte) 151, (byte) 199, 70, 103, (byte) 150, (byte) 166,
                (byte) 196, 41, (byte) 166, 6 };
        byte[] result = new byte[payload.length];
        for (int i = 0; i < payload.length; i++) {
            int value = payload[i] ^ 1;
            // Per byte: XOR with 1, swap the high and low nibbles, then subtract the index modulo
            // 256.
            value = ((value << 4) | ((value & 0xFF) >> 4)) & 0xFF;
            value = (value - i) & 0xFF;
            result[i] = (byte) value;
        }
        return new String(result);
    }

    public static String decodeSubtract71() {
        byte[] payload = new byte[]{ (byte) 171, (byte) 177, (byte) 176, (byte) 179, (byte) 179, (byte) 165,
                (byte) 192, (byte) 189, (byte) 146, (byte) 178, (byte) 158, (byte) 176, (byte) 200, (byte) 199 };
        byte[] result = new byte[payload.length];
        for (int i = 0; i < payload.length; i++) {
            // Per byte: add the index, subtract 71, XOR with the index, then subtract the index.
            result[i] = (byte) (((payload[i] + i - 71) ^ i) - i);
        }
        return new String(result);
    }

    public static String decodeRotateLow() {
        byte[] payload = new byte[]{ 79, 84, 82, 84, 91, 76, 94, 94, 49, 84, 89, 82, 80, 93, 91, 93, 84, 89, 95, 65,
                80, 93, 94, 84, 90, 89 };
        byte[] result = new byte[payload.length];
        for (int i = 0; i < payload.length; i++) {
            int value = payload[i] - 235;
            // value << 8 sets nothing below bit 8, so after the 0xFF mask this keeps just the low
            // byte of the byte minus 235.
            value = ((value << 8) | (value & 0xFF)) & 0xFF;
            result[i] = (byte) value;
        }
        return new String(result);
    }

    public static String decodeMinus56() {
        byte[] payload =
                new byte[]{ (byte) 156, (byte) 161, (byte) 159, (byte) 161, (byte) 168, (byte) 153, (byte) 171,
                        (byte) 171, (byte) 139, (byte) 172, (byte) 167, (byte) 170, (byte) 157, 88, (byte) 165,
                        (byte) 173, (byte) 171, (byte) 172, 88, (byte) 166, (byte) 167, (byte) 172, 88, (byte) 154,
                        (byte) 157, 88, (byte) 166, (byte) 173, (byte) 164, (byte) 164 };
        byte[] result = new byte[payload.length];
        for (int i = 0; i < payload.length; i++) {
            // Subtracts 56 from each byte; the constructor uses the result as the message for a
            // null storage.
            result[i] = (byte) (payload[i] - 56);
        }
        return new String(result);
    }

    public static String decodePlus42Index() {
        byte[] payload = new byte[]{ 67, 58, 71, 70, 51, 56, 53, (byte) 239, 59, 66, 63, 63, (byte) 234, 43,
                45, (byte) 231, 39, 51, (byte) 228, 40, 56, 38, 46, (byte) 223, 38, 34, 52, 28, (byte) 218, 44,
                44, 41, 31, 35, 27 };
        byte[] result = new byte[payload.length];
        for (int i = 0; i < payload.length; i++) {
            // Adds 42 plus the index to each byte; the result is the error for odd-length or
            // non-hex input.
            result[i] = (byte) ((payload[i] + 42) + i);
        }
        return new String(result);
    }

    public static String decodePlainA() {
        byte[] payload = new byte[]{ 109, 101, 115, 115, 97, 103, 101, 32, 109, 117, 115, 116, 32, 110, 111,
                116, 32, 98, 101, 32, 110, 117, 108, 108, 32, 110, 111, 114, 32, 101, 109, 112, 116, 121 };
        byte[] result = new byte[payload.length];
        for (int i = 0; i < payload.length; i++) {
            // Copies bytes unchanged; the result is the message for empty input.
            result[i] = payload[i];
        }
        return new String(result);
    }

    public static String decodePlainB() {
        byte[] payload = new byte[]{ 99, 114, 121, 112, 116, 111, 65, 112, 112, 73, 110, 100, 101, 120, 32,
                109, 117, 115, 116, 32, 98, 101, 32, 98, 101, 116, 119, 101, 101, 110, 32, 49, 32, 97, 110, 100,
                32, 56 };
        byte[] result = new byte[payload.length];
        for (int i = 0; i < payload.length; i++) {
            // Copies bytes unchanged; the result is the message for a slot outside 1 to 8.
            result[i] = payload[i];
        }
        return new String(result);
    }

    public static String decodeXor94() {
        byte[] payload = new byte[]{ (byte) 156, (byte) 158, (byte) 144, (byte) 172, (byte) 167, (byte) 162,
                (byte) 132, (byte) 176, (byte) 174, (byte) 168, (byte) 167, (byte) 157, (byte) 156, (byte) 159,
                (byte) 183, (byte) 181, (byte) 156, (byte) 144, (byte) 175, (byte) 185, (byte) 177, (byte) 167,
                (byte) 183, (byte) 163, (byte) 191, (byte) 171, 122, (byte) 192, (byte) 169, (byte) 176, (byte) 170,
                127, (byte) 198, (byte) 200, (byte) 174, (byte) 131, (byte) 198, (byte) 194, (byte) 134, (byte) 205,
                (byte) 181, (byte) 205, (byte) 206 };
        byte[] result = new byte[payload.length];
        for (int i = 0; i < payload.length; i++) {
            // Adds 84 and subtracts the index, then XORs with 0x94; the constructor uses the
            // result for a null helper.
            int value = (payload[i] + 84) - i;
            result[i] = (byte) (value ^ 0x94);
        }
        return new String(result);
    }

    public static String decodeAddIndex() {
        byte[] payload = new byte[]{ 67, 96, 108, 107, 107, 111, 26, 96, 93, 101, 91, 103, 85, 103, 87, 17, 99,
                84, 81, 98, 94, 80, 10, 76, 80, 72, 84, 83, 73, 79, 2, 74, 78, 69, 77, (byte) 253, 73, 64, 77, 76, 57,
                62, 59 };
        byte[] result = new byte[payload.length];
        for (int i = 0; i < payload.length; i++) {
            // Adds the index to each byte; the result labels the startSession audit entry.
            result[i] = (byte) (payload[i] + i);
        }
        return new String(result);
    }

    public static String decodeXor1b() {
        byte[] payload = new byte[]{ 88, 122, 117, 117, 116, 111, 59, 124, 126, 117, 126, 105, 122, 111, 126,
                59, 104, 114, 124, 117, 122, 111, 110, 105, 126, 59, 125, 105, 116, 118, 59, 118, 126, 104, 104,
                122, 124, 126 };
        byte[] result = new byte[payload.length];
        for (int i = 0; i < payload.length; i++) {
            // XORs each byte with 0x1b; the result is the descriptor for the counter audit in
            // computeResponse.
            result[i] = (byte) (payload[i] ^ 0x1b);
        }
        return new String(result);
    }

    public static String decodeRotate3() {
        byte[] payload = new byte[]{ (byte) 157, (byte) 141, (byte) 246, (byte) 247, (byte) 248, 33,
                (byte) 128, (byte) 163, (byte) 164, (byte) 149, 30, 71, 8, 41, (byte) 136, 19, (byte) 188,
                (byte) 141, 62, 7, (byte) 184, (byte) 147, (byte) 138, (byte) 211, (byte) 148, (byte) 237,
                (byte) 238, (byte) 183, (byte) 248, (byte) 155, (byte) 242, (byte) 179, 60, 61, (byte) 174,
                (byte) 159, (byte) 136, (byte) 163, (byte) 178, (byte) 219, (byte) 140, 101 };
        byte[] result = new byte[payload.length];
        for (int i = 0; i < payload.length; i++) {
            int value = payload[i] ^ i;
            value ^= 0x87;
            // After XOR with the index and with 0x87, this rotates the byte right by 3 within 8
            // bits; the result labels the audit after decryption.
            value = (((value & 0xFF) >> 3) | (value << 5)) & 0xFF;
            result[i] = (byte) value;
        }
        return new String(result);
    }

    public static String decodeRotate1() {
        byte[] payload = new byte[]{ 42, 99, 122, 123, 118, (byte) 129, (byte) 235, (byte) 139, 110,
                (byte) 145, (byte) 140, 117, (byte) 241, 87, 108, (byte) 141, 90, 115, 124, 125 };
        byte[] result = new byte[payload.length];
        for (int i = 0; i < payload.length; i++) {
            int value = (payload[i] + i) & 0xFF;
            // After adding the index modulo 256, this rotates right by 1; then 210 is subtracted
            // and the index XORed in. The result labels the parsed-input audit.
            value = ((value >> 1) | (value << 7)) & 0xFF;
            value = (value - 210) ^ i;
            result[i] = (byte) value;
        }
        return new String(result);
    }
}
