package ilog.odms.common;

/**
 * The server certificate was refused during the SSL handshake.
 */
public class IloCertificateHandshakeException extends IloProcessingServerRuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param cause the handshake failure
	 */
	public IloCertificateHandshakeException(Throwable cause) {
		// The cause's message becomes the only argument, so a null cause throws here.
		super(IloCertificateHandshakeException.class.getName(), cause, new Object[] { cause.getMessage() });
	}
}
