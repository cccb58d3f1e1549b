/*
 * Checked exception that carries an IabResult. Every constructor ends in the (IabResult, cause)
 * one, which uses the result's message as the exception message and keeps the result for
 * getResult.
 */
package unnamed;

public final class BillingException extends Exception 
{
	IabResult result;
	
	public BillingException(IabResult r)
    {
        this(r, null);
    }
    
    public BillingException(int response, String message)
    {
        this(new IabResult(response, message));
    }
    
    public BillingException(IabResult r, Exception cause)
    {
        super(r.getMessage(), cause);
        result = r;
    }

    public BillingException(int response, String message, Exception cause)
    {
        this(new IabResult(response, message), cause);
    }
    
    public final IabResult getResult()
    {
    	return result;
    }
}
