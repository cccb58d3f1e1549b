/*
 * Wraps one code and a message built once in the constructor; the getters only read them, and
 * success is judged by the code alone.
 */
package unnamed;

/**
 * Outcome of a billing operation: the billing response code (0 is success; negative codes are the
 * helper's own errors) and a message for logs and listeners.
 */
public final class IabResult 
{
	int response;
	String message;
	
	public IabResult(int response, String message)
	{
		this.response = response;
		// The code is appended so the text alone tells what happened.
		if (message == null || message.trim().length() == 0)
		{
			// Example: (5, "") gives "response: 5".
			this.message = "response: " + response;
		}
		else
		{
			// Example: (0, "Success") gives "Success (response: 0)".
			this.message = message + " (response: " + response + ")";
		}
	}
	
	public final int getResponse()
	{
		return this.response;
	}
	
	public final String getMessage()
	{
		return this.message;
	}
	
	public final boolean isSuccess()
	{
		// Any other code, such as 3 or -1003, is a failure.
		return this.response == 0;
	}
	
	public final boolean isFailure()
	{
		return !isSuccess();
	}
	
	@Override
	public final String toString()
	{
		return "IabResult: " + this.message;
	}
}
