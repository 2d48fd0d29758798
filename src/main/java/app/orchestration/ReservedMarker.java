/*
 * Empty class with only a no-argument constructor and no fields.
 */
package app.orchestration;

public class ReservedMarker extends Object
{





   public ReservedMarker()
  {
		super();
	}







}
