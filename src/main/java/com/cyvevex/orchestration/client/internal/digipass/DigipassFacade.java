/*
 * Derives per-identity keys and opens Digipass engines with them. deriveKey joins an identity's
 * serial number and device id with one of two fixed suffixes, hashes the result and truncates it.
 * createDigipass passes that key, together with the context and device id from a looked-up
 * ContextHolder, into an initialized DigipassEngine wrapped in a DigipassImpl. connectPrimary and
 * connectSecondary differ only in which suffix they use, and they return the result as the
 * password interface and the challenge interface respectively.
 */
package com.cyvevex.orchestration.client.internal.digipass;

import com.cyvevex.orchestration.client.exceptions.PasswordException;

import model.Token;
import engine.DigipassEngine;
import app.orchestration.ContextHolder;
import app.orchestration.ValueHasher;
import app.orchestration.DeviceBindingHelper;
import core.OtpResult;
import app.orchestration.ServiceLocator;
import messaging.UserIdentity;

import java.nio.charset.StandardCharsets;

public class DigipassFacade {

    public static String getPrimarySuffix() {
        // Each code is narrowed to a byte, and the bytes are decoded with the platform default
        // charset.
        int[] primaryCharCodes = new int[]{112, 114, 111, 116, 101, 99, 116};
        byte[] primaryBytes = new byte[primaryCharCodes.length];

        for(int i = 0; i < primaryBytes.length; ++i) {
            primaryBytes[i] = (byte)primaryCharCodes[i];
        }

        return new String(primaryBytes);
    }

    // Hashes the listener's identifiers plus a fixed suffix and keeps the first 16 characters.
    public static String deriveKey(UserIdentity messageListener, boolean usePrimary) {
        // StringBuilder appends a null serial number or device id as the text "null", so such an
        // identity still yields a key instead of failing.
        String serialNumber = messageListener.getSerialNumber();
        String deviceId = messageListener.getDeviceId();
        StringBuilder keySeedBuilder = (new StringBuilder()).append(serialNumber).append(deviceId);
        String keySuffix;
        if (usePrimary) {
            keySuffix = getPrimarySuffix();
        } else {
            keySuffix = getSecondarySuffix();
        }

        String fullKeySeed = keySeedBuilder.append(keySuffix).toString();
        String hash = ValueHasher.hash(fullKeySeed);
        // substring throws StringIndexOutOfBoundsException if the hash is shorter than 16
        // characters.
        return hash.substring(0, 16);
    }

    public static String getSecondarySuffix() {
        int[] secondaryCharCodes = new int[]{233, 228, 232, 232, 227, 234, 221, 223, 248};
        byte[] secondaryBytes = new byte[secondaryCharCodes.length];

        for(int i = 0; i < secondaryBytes.length; ++i) {
            // Arithmetic binds tighter than XOR, so each byte is ((code - 138 + 22 - i) ^ i), with
            // i the index, narrowed to a byte.
            secondaryBytes[i] = (byte)(secondaryCharCodes[i] - 138 + 22 - i ^ i);
        }

        return new String(secondaryBytes);
    }

    /**
     * The DigipassImpl returned by createDigipass is used here as a PasswordDigipass and in
     * connectSecondary as a ChallengeDigipass, so it must implement both.
     */
    public DigipassFacade.PasswordDigipass connectPrimary(UserIdentity messageListener, ServiceLocator serviceLocator) {
        String primaryKey = deriveKey(messageListener, true);
        return createDigipass(primaryKey, serviceLocator);
    }

    public final DigipassImpl createDigipass(String key, ServiceLocator serviceLocator) {
        // The lookup key is this class's name, and the result is cast to ContextHolder, which
        // supplies the context, server URL and device id.
        ContextHolder contextHolder = (ContextHolder)serviceLocator.lookup(DigipassFacade.class.getName());
        DeviceBindingHelper deviceBindingHelper = new DeviceBindingHelper(contextHolder.getContext(), contextHolder.getServerUrl());
        // The device id's UTF-8 bytes are handed to the engine as its device MAC.
        byte[] deviceMac = contextHolder.getDeviceId().getBytes(StandardCharsets.UTF_8);
        DigipassEngine engine = new DigipassEngine(contextHolder.getContext(), 0b101000111, deviceMac, key);
        // The engine is initialized before wrapping, so the DigipassImpl is built around an engine
        // that has already been initialized.
        engine.initialize();
        return new DigipassImpl(engine, deviceBindingHelper);
    }

    public DigipassFacade.ChallengeDigipass connectSecondary(UserIdentity messageListener, ServiceLocator serviceLocator) {
        // The secondary suffix gives the same identity a different hash input from connectPrimary,
        // so the challenge digipass is opened with a separately derived key.
        String secondaryKey = deriveKey(messageListener, false);
        return createDigipass(secondaryKey, serviceLocator);
    }

    public interface Digipass {
        byte getTypeCode();
        String getSerialNumber();
        int getCryptoAppIndex();

        String decryptData(String data);

        void setCryptoAppIndex(int index);

        Token startSession(int slotId, String inputRandom, byte typeCode);

        void setKey(byte[] key);

        void setSeed(byte[] seed);

        void setStatus(DigipassFacade.Digipass.DigipassStatus status);

        public static enum DigipassStatus {
            UNKNOWN((byte)0),
            PREACTIVATED((byte)1),
            ACTIVATED((byte)2),
            POSTACTIVATED((byte)3);

            /**
             * Each status's numVal equals its ordinal, from 0 to 3.
             */
            private final byte numVal;

            private DigipassStatus(byte numVal) {
                this.numVal = numVal;
            }
        }

        public static enum DigipassType {
            UNKNOWN((byte)0),
            MDA((byte)1),
            MDA_SECURE_CHANNEL((byte)2),
            STD((byte)3);

            /**
             * As with DigipassStatus, each type's numVal equals its ordinal, from 0 to 3.
             */
            private final byte numVal;

            private DigipassType(byte numVal) {
                this.numVal = numVal;
            }
        }
    }

    public interface ChallengeDigipass extends Digipass {
        OtpResult generateResponse(int cryptoAppIndex, String challenge) throws PasswordException;
    }

    public interface PasswordDigipass extends Digipass {
        OtpResult generatePassword(CharSequence password, int cryptoAppIndex, String challenge) throws PasswordException;
    }
}
