package ilog.odms.utils.lang;

import java.util.ResourceBundle;

/**
 * Unchecked exception whose message is the text of a message code, taken from the resource bundle
 * of the subclass and filled with the parameters, as for {@link IloBaseException}.
 */
public abstract class IloBaseRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final String _code;

	private final Object[] _parameters;

	public IloBaseRuntimeException(String code, Object[] parameters, Throwable cause) {
		super(code, cause);
		_code = code;
		_parameters = parameters;
	}

	public IloBaseRuntimeException(String code, Object[] parameters) {
		this(code, parameters, null);
	}

	public IloBaseRuntimeException(String code, Throwable cause) {
		this(code, null, cause);
	}

	public IloBaseRuntimeException(String code) {
		this(code, null, null);
	}

	public IloBaseRuntimeException(Throwable cause) {
		this(null, null, cause);
	}

	/**
	 * The message then comes from the cause alone, so these parameters are never used in it.
	 */
	public IloBaseRuntimeException(Throwable cause, Object[] parameters) {
		this(null, parameters, cause);
	}

	/** @return the bundle holding the message texts */
	protected abstract ResourceBundle getResourcesBundle();

	@Override
	public String getMessage() {
		// Same formatting as the checked exception, except that the subclass picks the bundle
		// without being given a locale.
		return IloBaseException.format(_code, _parameters, getCause(), this::getResourcesBundle);
	}
}
