/*
 * Declares no members of its own; all its behavior comes from ListenerHolder.
 */
package app.orchestration;

public class BiometricStep extends ListenerHolder
{
}
