/*
 * Extends BaseProvider with accessors for a list of user authentications and for the
 * UserAuthenticationCallback that goes with them.
 */
package app.orchestration;

import com.cyvevex.orchestration.client.authentication.UserAuthenticationCallback;

import java.util.List;

public interface AuthenticationSource extends BaseProvider {

    List<UserAuthenticationCallback.UserAuthentication> getAuthentications();

    UserAuthenticationCallback getCallback();
}
