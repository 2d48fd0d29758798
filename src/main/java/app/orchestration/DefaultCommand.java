package app.orchestration;

/**
 * Adds nothing to ListenerHolder; only a no-argument constructor is defined.
 */
public class DefaultCommand extends ListenerHolder
{





	public DefaultCommand()
	{
		super();
	}
}
