package app.orchestration;

import android.content.Context;

import com.cyvevex.orchestration.client.internal.digipass.DigipassFacade;
import com.embank.mobile.R;

import core.Engine;
import messaging.MessageListener;
import model.Token;
import results.Computation;
import server.RemoteValidation;

/** TEMPORARY until issue 11's activation lands: the user's instances and the server's account set up directly. */
final class Activation {
    static final String DOMAIN = "bank.example";

    static String activate(Context ctx, String user, String pin) {
        OrchestrationClient client = new OrchestrationClient();
        client.initialize(ctx);
        client.setUserName(user);
        client.setApplicationKey(ctx.getString(R.string.orchestration_application_key));
        client.setCustomerId(user);
        MessageListener identity = new MessageListener(user, DOMAIN);
        ServiceFactory.createService(client.core).setListener(identity);
        byte[] keyC = {1, 2, 3, 4};
        byte[][] keyD = {{5, 6, 7, 8}, {5, 6, 7, 9}};
        DigipassFacade.Digipass[] instances = {new DigipassFacade().connectSecondary(identity, client.core),
                new DigipassFacade().connectPrimary(identity, client.core)};
        for (int i = 0; i < 2; i++) {
            instances[i].setRetryLimit(1);
            instances[i].setKey(keyC);
            instances[i].setSeed(keyD[i]);
            instances[i].setStatus(DigipassFacade.Digipass.DigipassStatus.ACTIVATED);
        }
        String devicePin = new DeviceBindingHelper(ctx, ctx.getString(R.string.orchestration_application_key)).getHardwareFingerprint();
        Engine engine = new Engine();
        RemoteValidation.register(new RemoteValidation.Account() {
            public String userId() { return user; }
            public String domain() { return DOMAIN; }
            public String serial() { return engine.fingerprint(keyC, null); }
            public int slot() { return 1; }
            public byte sequenceNumber() { return engine.checksum(keyC, null); }
            public String seal(String data) { return engine.beginSession(keyC, null, data, (byte) 1, null).getToken().output; }
            public String open(String data) { return engine.sign(keyC, null, new Token(true, null, data), null).getResult(); }
            public boolean checkOtp(boolean password, String challenge, String otp) {
                int i = password ? 1 : 0;
                Computation c = engine.computeOtp(keyC, keyD[i], engine.parseInput(challenge).getToken(),
                        password ? pin : null, 0, 1, devicePin);
                if (!c.getPassword().equals(otp)) return false;
                keyD[i] = c.getNewKeyD();
                return true;
            }
        });
        return DOMAIN;
    }
}
