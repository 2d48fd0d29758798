package app.orchestration;

public class ActivationStepState extends ListenerHolder
{


	/**
	 * Defaults to 6 and stays mutable, while stepId and stepIndex are fixed at construction.
	 */
	public int maxAttempts = 6;
	public final int stepId;
	public final Integer stepIndex;




  public ActivationStepState(Integer index, Integer stepCount)
   {
		super();

		// A null index throws NullPointerException here, but a null stepCount is stored as it is.
		stepId = index.intValue();
		stepIndex = stepCount;
	}
   
   
   public Integer getStepIndex()
   {
      return stepIndex;
   }
   
   
   public int getMaxAttempts()
   {
      return maxAttempts;
   }
   
   
   public int getStepId()
   {
      return stepId;
   }



   
   
}
