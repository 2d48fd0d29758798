/*
 * Adds nothing to ListenerHolder; construction only calls its no-argument constructor.
 */
package app.orchestration;

public class NoPinStepState extends ListenerHolder
{





	public NoPinStepState()
	{
		super();
	}
}
