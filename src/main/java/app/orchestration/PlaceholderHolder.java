/*
 * Holds no state; its only member is a no-argument constructor.
 */
package app.orchestration;

public class PlaceholderHolder extends Object
{




   public PlaceholderHolder() 
   {
		super();
	}







}
