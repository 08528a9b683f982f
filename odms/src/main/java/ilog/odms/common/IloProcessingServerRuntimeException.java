package ilog.odms.common;

import ilog.odms.utils.lang.IloBaseRuntimeException;

import java.util.ResourceBundle;

/**
 * Generic processing server runtime exception.
 */
public class IloProcessingServerRuntimeException extends IloBaseRuntimeException {
	/** Copyright notice. */
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * Exception constructor.
	 * 
	 * @param code
	 *            The message code of the message text
	 * @param t
	 *            The cause of this exception
	 * @param parameterValues
	 *            the parameters values in the message pattern
	 */
	public IloProcessingServerRuntimeException(String code, Throwable t, Object[] parameterValues) {
		// Note the argument order: this class takes the cause before the parameters, while the
		// base class receives parameters before the cause.
		super(code, parameterValues, t);
	}

	/**
	 * Exception constructor, equivalent to IloProcessingServerRuntimeException
	 * (String, Throwable, Object[]).
	 * 
	 * @param code
	 *            The message code of the message text
	 * @param parameterValues
	 *            the parameters values in the message pattern
	 */
	public IloProcessingServerRuntimeException(String code, Object[] parameterValues) {
		// Unlike the checked exception, these constructors go straight to the matching base
		// constructors instead of chaining through this class.
		super(code, parameterValues);
	}

	/**
	 * Exception constructor, equivalent to IloProcessingServerRuntimeException
	 * (String, Throwable, Object[])
	 * 
	 * @param code
	 *            The message code of the message text
	 * @param t
	 *            The cause of this exception
	 */
	public IloProcessingServerRuntimeException(String code, Throwable t) {
		super(code, t);
	}

	/**
	 * Exception constructor, equivalent to IloProcessingServerRuntimeException
	 * (String, Throwable, Object[])
	 * 
	 * @param code
	 *            The message code of the message text
	 */
	public IloProcessingServerRuntimeException(String code) {
		super(code);
	}

	/**
	 * Exception constructor, equivalent to IloProcessingServerRuntimeException
	 * (String, Throwable, Object[])
	 * 
	 * @param t
	 *            The cause of this exception
	 */
	public IloProcessingServerRuntimeException(Throwable t) {
		super(t);
	}

	/** Exception constructor, equivalent to IloBaseRuntimeException(Throwable, Object[]). */
	public IloProcessingServerRuntimeException(Throwable t, Object[] parameterValues) {
		// Parameters are given without any message code.
		super(t, parameterValues);
	}

	/**
	 * Unlike the checked exception, this reads the optimserver bundle and takes no locale
	 * argument.
	 */
	@Override
	protected ResourceBundle getResourcesBundle() {
		return ResourceBundle.getBundle("ilog.odms.optimserver.messages");
	}

}
