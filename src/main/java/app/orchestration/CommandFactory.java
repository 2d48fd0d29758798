package app.orchestration;

import com.cyvevex.orchestration.commandserializer.commands.OrchestrationCommandType;

public final class CommandFactory
{




    /**
     * Every command type yields a MessageSigner; the type is only passed along and never switched
     * on.
     */
    public static FieldResolver createCommand(MessageToSignGenerator sessionFactory, Credential credential, OrchestrationCommandType commandType)
    {
	
		return new MessageSigner(sessionFactory, credential, commandType );
    }


}
