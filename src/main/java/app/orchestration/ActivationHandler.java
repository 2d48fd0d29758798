/*
 * Drives a multi-step device activation by relaying between an activation client and a remote
 * server. run starts the client with this object as its listener. Each client callback builds a
 * step request and hands it to sendCommand, which serializes it and posts it to the main thread
 * for the view. Server replies enter through handle, which picks a handler by type and feeds the
 * values back into the client, until a step-four command ends the flow. Errors finish the client
 * and are posted to the main thread: input errors go to the view, all others go to the listener as
 * a result.
 */
package app.orchestration;

import activation.ActivationError;
import activation.ActivationKeyMaterial;
import activation.ActivationView;
import com.cyvevex.orchestration.client.exceptions.ActivationInputException;
import com.cyvevex.orchestration.client.internal.cddc.exceptions.OCDDCException;
import com.cyvevex.orchestration.client.internal.digipass.ActivationFactory;
import com.cyvevex.orchestration.client.internal.digipass.DigipassChallengeCipher;
import com.cyvevex.orchestration.commandserializer.exceptions.OrchestrationGenerationException;
import keys.KeyMaterial;
import messaging.UserIdentity;
import orchestration.support.Listener;
import orchestration.support.Result;

/**
 * One instance is both the step the caller runs and the listener the activation client reports to,
 * so it carries the whole exchange.
 */
public class ActivationHandler implements AuthStepFactory.AuthStep, ActivationFactory.ActivationListener
{



	/**
	 * Turns each request into the string sent onward, using a challenge cipher built from the same
	 * locator.
	 */
	public final CommandSerializer serializer;



	/**
	 * Receives outgoing messages, errors and the final finish call, each delivered on the main
	 * thread.
	 */
	public final ActivationView session;
	/**
	 * Receives the failure result built by handleFailure.
	 */
	public final Listener secureChannel;




	/**
	 * Created in the constructor from the key material. Every step and both error paths call into
	 * it, and both error paths call finish before anything is posted.
	 */
	public ActivationFactory.ActivationSession digipassClient;




	public ActivationHandler(ServiceLocator context)
	{


		// The key provider is registered under this class's name; any other object stored there
		// makes this cast throw ClassCastException.
		KeyMaterial km = ((KeyProvider) context.lookup( ActivationHandler.class.getName() )).getKeyMaterial() ;

		// Only activation key material can build the client below. Other material, or null, which
		// also fails instanceof, stops construction with a RuntimeException whose text comes from
		// decodeLabel4.
		if(km instanceof ActivationKeyMaterial == false)
		{
			throw new RuntimeException( decodeLabel4());
		}

		secureChannel = ListenerLocator.locate( context );

		session = km.getActivationView();



		// The cast is sound because of the check above.
		digipassClient = ActivationFactory.createActivator( (ActivationKeyMaterial) km, context  );


		serializer = new CommandSerializer( new DigipassChallengeCipher( context )  );

	}


	/**
	 * Builds the message prefix used by handleStatusResponse. Each code is XORed with its index,
	 * has 129 added, is XORed with 114, and keeps its low byte; new String uses the platform
	 * default charset.
	 */
	public static String decodeLabel1() {
		byte[] buf = new byte[36];
		int[] codes = new int[]{178, 145, 135, 153, 135, 151, 131, 157, 148, 146, 219, 152, 158, 151, 147, 153, 133, 192, 150, 137, 145, 140, 199, 104, 142, 156, 156, 100, 135, 204, 142, 131, 181, 183, 229, 242};
		for (int i = 0; i < 36; i++) {
			buf[i] = (byte) ((((codes[i] ^ i) + 129) ^ 114));
		}
		return new String(buf);
	}
	/**
	 * Builds the prefix for the exception handle throws on a non-zero endpoint status. Each code
	 * has 189 subtracted and 132 added, a net shift of minus 57, and is then XORed with 119.
	 */
	public static String decodeLabel2() {
		byte[] buf = new byte[41];
		int[] codes = new int[]{88, 79, 82, 76, 84, 75, 148, 144, 77, 81, 83, 83, 79, 82, 76, 144, 74, 79, 87, 84, 75, 76, 144, 57, 87, 60, 88, 144, 62, 75, 60, 59, 62, 82, 144, 77, 81, 76, 75, 134, 144};
		for (int i = 0; i < 41; i++) {
			buf[i] = (byte) ((((codes[i] - 189) + 132) ^ 119));
		}
		return new String(buf);
	}
	/**
	 * Builds the text passed to Preconditions.checkArg in handle by XORing each code with 86.
	 */
	public static String decodeLabel3() {
		byte[] buf = new byte[24];
		int[] codes = new int[]{53, 57, 59, 59, 55, 56, 50, 118, 59, 35, 37, 34, 118, 56, 57, 34, 118, 52, 51, 118, 56, 35, 58, 58};
		for (int i = 0; i < 24; i++) {
			buf[i] = (byte) (codes[i] ^ 86);
		}
		return new String(buf);
	}
	/**
	 * Builds the constructor's exception text. OR-ing in the code shifted left by eight and then
	 * masking with 255 keeps only the low byte, so each byte is just its code.
	 */
	public static String decodeLabel4() {
		byte[] buf = new byte[35];
		int[] codes = new int[]{80, 97, 114, 97, 109, 101, 116, 101, 114, 115, 32, 97, 114, 101, 32, 110, 111, 116, 32, 68, 83, 65, 80, 80, 32, 112, 97, 114, 97, 109, 101, 116, 101, 114, 115};
		for (int i = 0; i < 35; i++) {
			buf[i] = (byte) ((((codes[i] & 255) | (codes[i] << 8)) & 255));
		}
		return new String(buf);
	}


	private void deliverActivationError(ActivationError error) {
		session.showError( error );
	}


	private void deliverMessage(String message) {
		session.showMessage( message );
	}


	private void deliverErrorResponse(Result result) {
		secureChannel.onResult( result );
	}

	/**
	 * The client ends at once, but the view's finish runs later on the main thread. This is the
	 * last step of handleActivationFinished.
	 */
	public final void finishActivation() {
		digipassClient.finish();
		new MainThreadExecutor().post( new Runnable()
		{
			@Override
			public void run() {
				session.finish();

			}
		} );
	}

	@Override
	public void run()
	{
		try
		{
			// The listener is set before activate so the client's callbacks reach this object.
			digipassClient.setListener( this );

			digipassClient.activate();
		}
		catch (ActivationInputException ex)
		{
			// Input errors go to the view; every other exception becomes a failure result.
			handleInputError( ex );
		}
		catch (Exception ex)
		{
			handleFailure( ex );
		}
	}

	@Override
	public void handle(CommandMessage command)
	{
		try
		{
			// Whatever this check throws is caught below like any other exception.
			Preconditions.checkArg( command, decodeLabel3() );

			// Any endpoint command, including ActivationStep1Response, which extends
			// DefaultEndpoint, must carry status 0. For example, status 5 throws with the
			// decodeLabel2 text followed by 5, and the generic catch turns that into
			// handleFailure.
			if (command instanceof DefaultEndpoint)
			{
				final int status = command.getStatus();
				if (status != 0)
				{
					throw new RuntimeException(decodeLabel2() + status );
				}
			}

			// Types are tested in this order, so a command matching several goes to the first
			// branch. A command matching none is ignored without error.
			if (command instanceof ActivationStep1Response)
			{
				handleActivationStep1Response( (ActivationStep1Response)command );
			}
			else if (command instanceof ActivationStep2Response)
			{
				handleActivationStep2Response( (ActivationStep2Response)command );
			}
			else if (command instanceof ActivationStep3Command)
			{
				handleProvisionResponse( (ActivationStep3Command)command );
			}
			else if (command instanceof ActivationStep4Command)
			{
				handleActivationFinished( (ActivationStep4Command)command );
			}
			else if (command instanceof BasicResponseCommand)
			{
				handleStatusResponse( (BasicResponseCommand)command );
			}

		}
		catch (ActivationInputException ex)
		{
			handleInputError( ex );
		}
		catch (Exception ex)
		{
			handleFailure( ex );
		}

	}

	@Override
	public void onInitialized(UserIdentity identity, String code) {
		// Every message carries the identity as user identifier (getFirst, tag 18) and domain
		// (getSecond, tag 62); here the OTP field is tag 18 and the serial number field tag 62.
		ActivationStep1Request request = new ActivationStep1Request();
		request.setOtp( identity.getFirst() );
		request.setSerialNumber( identity.getSecond() );

		request.setActivationCode( code );

		// A serialization failure inside sendCommand becomes a failure result, so this callback
		// still returns normally.
		sendCommand( request );
	}

	@Override
	public void onProvisioned(UserIdentity identity, String password, String unlockKey, String sessionToken) {
		ActivationStep2Request request = new ActivationStep2Request();
		// The session's transaction id is the client evidence (tag 7).
		request.setSerialNumber( sessionToken );
		request.setChallenge( identity.getSecond() );
		request.setOtp( password );
		request.setPin( unlockKey );
		request.setUserId( identity.getFirst() );

		sendCommand( request );
	}

	@Override
	public void onActivated(UserIdentity identity, String registrationIdPassword, String registrationIdNoPassword, String signatureNoPassword, String signaturePassword, String serialNumber, byte sequenceNumberNoPassword, byte sequenceNumberPassword, String cddcData) {
		ActivationStep4Request request = new ActivationStep4Request();
		request.setUserIdentifier( identity.getFirst() );
		request.setDomain( identity.getSecond() );

		request.setRegistrationIdentifierPassword( registrationIdPassword );
		request.setRegistrationIdentifierNoPassword( registrationIdNoPassword );
		// The response of the instance without password, the password instance's OTP, and the
		// instances' serial (key id).
		request.setSignatureNoPassword( signatureNoPassword );
		request.setSignaturePassword( signaturePassword );
		request.setSerialNumber( serialNumber );
		request.setSequenceNumberNoPassword( sequenceNumberNoPassword );
		request.setSequenceNumberPassword( sequenceNumberPassword );
		request.setCddcData( cddcData );

		sendCommand( request );
	}

	@Override
	public void onVerified(UserIdentity identity, String registrationIdPassword, String registrationIdNoPassword, String deviceCode) {
		// The registration identifiers go into the user name and domain fields, and the device
		// code into the signature field.
		ActivationStep3Request request = new ActivationStep3Request();
		// The auth code field is tag 18 and the serial number field tag 62.
		request.setAuthCode( identity.getFirst() );
		request.setSerialNumber( identity.getSecond() );

		request.setUserName( registrationIdPassword );
		request.setDomain( registrationIdNoPassword );
		request.setSignature( deviceCode );

		sendCommand( request );
	}




	public final void handleInputError(ActivationInputException ex)
	{
		// The client is finished on the calling thread, before the error reaches the view.
		digipassClient.finish();

		// Built before posting and held in a final local so the main-thread runnable can read it.
		final ActivationError error = new ActivationError(ex) ;

		Runnable sendEvent = new Runnable()
		{
			public void run() {
				deliverActivationError( error );
			}
		};

		new MainThreadExecutor().post( sendEvent );
	}

	public final void handleStatusResponse(BasicResponseCommand response)
	{
		// Only a non-zero status is acted on, and status 0 does nothing. For status 3, the failure
		// text is decodeLabel1's prefix followed by 3, passed to handleFailure without being
		// thrown.
		final int status = response.getStatus();
		if (status != 0)
		{
			handleFailure( new RuntimeException(decodeLabel1() + status)  );
		}
	}

	public final void handleActivationStep1Response(ActivationStep1Response response)
	{
		String challengeId = response.getChallengeId();
		String activationCode = response.getActivationCode();

		// The challenge id becomes the identity's first part and the activation code its second.
		UserIdentity identity = new UserIdentity(challengeId, activationCode);

		String serialNumber = response.getSerialNumber();
		String deviceId = response.getDeviceId();
		String signature = response.getSignature();
		String publicKey = response.getPublicKey();

		digipassClient.register( identity, serialNumber, deviceId, signature, publicKey );
	}

	public final void handleActivationStep2Response(ActivationStep2Response response)
	{
		String activationId = response.getToken();
		String serialNumber = response.getSerialNumber();
		String challenge = response.getChallenge();

		String signature = response.getSignature();

		// The response token is passed to the client as the activation id.
		digipassClient.provision( activationId, serialNumber, challenge, signature );
	}

	/**
	 * This is the only handler declaring checked exceptions, both from confirm. handle routes an
	 * ActivationInputException to handleInputError and an OCDDCException to handleFailure.
	 */
	public final void handleProvisionResponse(ActivationStep3Command response)
	  throws ActivationInputException, OCDDCException
	{
		String sessionId = response.getSessionId();
		String activationId = response.getToken();

		digipassClient.confirm( sessionId, activationId );
	}

	public final void handleActivationFinished(ActivationStep4Command response)
  {
    // The numeric status is passed as its decimal text, so status 0 becomes "0". The client is
    // then cancelled before finishActivation finishes it and the view.
    digipassClient.submitCode( String.valueOf( response.getStatus() ) );

    digipassClient.cancel();

    finishActivation();
  }

	public final void handleFailure(Exception ex)
	{
		digipassClient.finish();

		// Every failure is reported with the same code, -8002, with the exception attached.
		final Result result = new Result(-8002, ex);

		new MainThreadExecutor().post( new Runnable()
		{
			@Override
			public void run() {
				deliverErrorResponse( result );

			}
		} );
	}




	public final void sendCommand(CommandMessage command)
	{
		try
		{
			// Only OrchestrationGenerationException is caught here; any other exception from
			// serialize propagates to the caller.
			sendSerialized( serializer.serialize( command ) );
		}
		catch (OrchestrationGenerationException ex)
		{
			handleFailure(ex);
		}
	}

	public final void sendSerialized(String message)
	{
		Runnable commandMessageRunnable = new Runnable() {
			public void run() {

				deliverMessage( message );
			}
		};
		// Delivery is deferred to the main thread, so this method returns before the view sees the
		// message.
		new MainThreadExecutor().post( commandMessageRunnable );
	}



}
