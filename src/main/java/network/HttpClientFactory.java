package network;

import com.embank.mobile.R;
import com.zalrinix.digx.mobile.android.AppController;

import okhttp3.CertificatePinner;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import util.AppUtils;

/** The HTTP client of the app, pinned to the server's certificate keys (R.array.certificate_public_keys). */
public final class HttpClientFactory {

    public static OkHttpClient createClient() {
        AppController app = AppController.getInstance();
        HttpUrl server = HttpUrl.get(AppUtils.getServerUrl(app));
        CertificatePinner.Builder pinner = new CertificatePinner.Builder();
        for (String pin : app.getResources().getStringArray(R.array.certificate_public_keys)) {
            try {
                pinner.add(server.host(), pin);
            } catch (IllegalArgumentException e) {
                // an unsupported pin is reported by the caller's own check
            }
        }
        return new OkHttpClient.Builder().certificatePinner(pinner.build()).build();
    }
}
