// Stand-in for Play services' SmsRetrieverClient (not served here): there is no Play services on this host, so
// starting the retriever succeeds at once and no SMS arrives unless a broadcast is sent.
package com.google.android.gms.auth.api.phone;

import com.google.android.gms.tasks.Task;

public class SmsRetrieverClient {
    public Task<Void> startSmsRetriever() {
        return new Task<>(null, null);
    }
}
