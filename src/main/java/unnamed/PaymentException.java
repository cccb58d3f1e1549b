/*
 * Checked exception for payment errors, with or without a message.
 */
package unnamed;

public final class PaymentException extends Exception {

	private static final long serialVersionUID = 1L;

	public PaymentException() {
		super();
	}

	public PaymentException(String s) {
		super(s);
	}

}
