/*
 * Static factory that returns a MessageSigner, typed as FieldResolver, built from a message
 * generator, a credential and a command type.
 */
package app.orchestration;

import com.cyvevex.orchestration.commandserializer.commands.OrchestrationCommandType;

public final class SignerFactory
{




    public static FieldResolver createSigner(MessageToSignGenerator sessionFactory, Credential credential, OrchestrationCommandType commandType)
    {
	
		return new MessageSigner(sessionFactory, credential, commandType );
    }


}
