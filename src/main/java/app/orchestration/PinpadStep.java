package app.orchestration;

public class PinpadStep extends ListenerHolder
{


	/**
	 * Defaults to 6 and stays mutable, while titleResId and confirmTitleResId are fixed at construction.
	 */
	public int pinLength = 6;
	public final int titleResId;
	public final Integer confirmTitleResId;




  public PinpadStep(Integer titleResId, Integer confirmTitleResId)
   {
		super();

		// A null title throws NullPointerException here, but a null confirm title is stored as it is.
		this.titleResId = titleResId.intValue();
		this.confirmTitleResId = confirmTitleResId;
	}
   
   
   public Integer getConfirmTitleResId()
   {
      return confirmTitleResId;
   }
   
   
   public int getPinLength()
   {
      return pinLength;
   }
   
   
   public int getTitleResId()
   {
      return titleResId;
   }



   
   
}
