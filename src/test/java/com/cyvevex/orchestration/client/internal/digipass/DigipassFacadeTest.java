/*
 * Exercises stored instances opened through DigipassFacade under Robolectric. Each test sets a
 * fixed device id, installs HostKeyStore before and removes it after, and uses a locator that
 * answers every key with one ContextHolder for the test application. activate fills a freshly
 * connected instance with slot 1, a key, a seed and the activated status. Reopening the same user
 * identity then finds those values, which feed responses, passwords and the secure channel
 * ciphers.
 */
package com.cyvevex.orchestration.client.internal.digipass;

import android.content.Context;
import android.provider.Settings;

import com.cyvevex.orchestration.commandserializer.exceptions.SecureChannelCipherException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.orchestration.ContextHolder;
import app.orchestration.Credential;
import app.orchestration.HostKeyStore;
import app.orchestration.ServiceLocator;
import messaging.UserIdentity;

import static org.junit.Assert.*;

/**
 * Stored DIGIPASS instances opened through DigipassFacade, as the flows open them, again after a reopen.
 */
@RunWith(RobolectricTestRunner.class)
public class DigipassFacadeTest {

    static final String APP_KEY = "0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef";
    static final String CHALLENGE = "0123456789ABCDEF";

    ServiceLocator locator;

    @Before
    public void device() {
        Context ctx = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        HostKeyStore.install();
        // The key is ignored; getServerUrl answers APP_KEY.
        locator = key -> new ContextHolder() {
            public Context getContext() { return ctx; }
            public String getServerUrl() { return APP_KEY; }
            public String getDeviceId() { return "customer-1"; }
        };
    }

    @After
    public void host() {
        HostKeyStore.remove();
    }

    <T extends DigipassFacade.Digipass> T activate(T digipass) {
        // Returns the same instance, typed as the caller passed it, so calls can chain.
        digipass.setCryptoAppIndex(1);
        digipass.setKey(new byte[] {1, 2, 3, 4});
        digipass.setSeed(new byte[] {5, 6, 7, 8});
        digipass.setStatus(DigipassFacade.Digipass.DigipassStatus.ACTIVATED);
        return digipass;
    }

    DigipassFacade.ChallengeDigipass secondary(String user) {
        return new DigipassFacade().connectSecondary(new UserIdentity(user, "bank"), locator);
    }

    DigipassFacade.PasswordDigipass primary(String user) {
        return new DigipassFacade().connectPrimary(new UserIdentity(user, "bank"), locator);
    }

    @Test
    public void storedInstanceGivesSerialTypeAndOtps() throws Exception {
        DigipassFacade.ChallengeDigipass first = activate(secondary("alice"));
        DigipassFacade.ChallengeDigipass reopened = secondary("alice");
        // A second connect for alice reads back what the first stored, so serial, type and slot
        // match.
        assertEquals(first.getSerialNumber(), reopened.getSerialNumber());
        assertTrue(reopened.getSerialNumber().matches("[A-Z]{3}[0-9]{7}"));
        assertEquals(first.getTypeCode(), reopened.getTypeCode());
        assertEquals(1, reopened.getCryptoAppIndex());

        String response = reopened.generateResponse(1, CHALLENGE).getValue();
        assertTrue(response.matches("[0-9]{8}"));
        // the same keys give the same answer; the stored key then moves on
        assertEquals(response, activate(secondary("bob")).generateResponse(1, CHALLENGE).getValue());
        assertNotEquals(response, secondary("alice").generateResponse(1, CHALLENGE).getValue());

        // the password enters the primary instance's OTP
        String otp = activate(primary("alice")).generatePassword("1234", 1, CHALLENGE).getValue();
        // carol's instance has the same key and seed but another password, and its OTP differs.
        assertNotEquals(otp, activate(primary("carol")).generatePassword("9999", 1, CHALLENGE).getValue());
    }

    @Test
    public void secureChannelRoundTripAndTamperedMessage() throws Exception {
        activate(secondary("alice"));
        Credential alice = new Credential("alice", "bank", null, null);
        // The challenge cipher seals and the auth cipher opens, both built on the same locator and
        // alice's stored instance.
        String sealed = new DigipassChallengeCipher(locator).encrypt("0102AB", alice);
        assertEquals("0102AB", new DigipassAuthCipher(locator).decrypt(sealed, alice));

        // Puts '1' at index 40 if it held '0', and '0' otherwise, so the message surely changes;
        // the sealed string must be longer than 41 characters.
        String tampered = sealed.substring(0, 40) + (sealed.charAt(40) == '0' ? '1' : '0') + sealed.substring(41);
        assertThrows(SecureChannelCipherException.class, () -> new DigipassAuthCipher(locator).decrypt(tampered, alice));
    }

    @Test
    public void badSlotOrChallengeIsRefused() {
        DigipassFacade.ChallengeDigipass digipass = activate(secondary("alice"));
        // Slot 1 works above, while 0 and 9 are refused, as are the challenges "ABC" and "XY".
        assertThrows(IllegalArgumentException.class, () -> digipass.generateResponse(0, CHALLENGE));
        assertThrows(IllegalArgumentException.class, () -> digipass.generateResponse(9, CHALLENGE));
        assertThrows(IllegalArgumentException.class, () -> digipass.generateResponse(1, "ABC"));
        assertThrows(IllegalArgumentException.class, () -> digipass.generateResponse(1, "XY"));
    }
}
