package ilog.odms.utils.lang;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.function.Supplier;

/**
 * Checked exception whose message is the text of a message code, taken from the resource bundle
 * of the subclass and filled with the parameters. A code missing from the bundle is its own text;
 * without a code, the message is that of the cause.
 */
public abstract class IloBaseException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String _code;

	private final Object[] _parameters;

	/**
	 * @param code the message code of the message text, may be null
	 * @param parameters the parameters of the message pattern, may be null
	 * @param cause the cause of this exception, may be null
	 */
	public IloBaseException(String code, Object[] parameters, Throwable cause) {
		// The code is also passed on as the Throwable detail message, but getMessage below
		// replaces it.
		super(code, cause);
		_code = code;
		_parameters = parameters;
	}

	/**
	 * @param locale the locale of the texts
	 * @return the bundle holding the message texts
	 */
	protected abstract ResourceBundle getResourcesBundle(Locale locale);

	@Override
	public String getMessage() {
		// The bundle is looked up only when there is a code to format.
		return format(_code, _parameters, getCause(), () -> getResourcesBundle(Locale.getDefault()));
	}

	/** The text of a code from its bundle, filled with the parameters. */
	static String format(String code, Object[] parameters, Throwable cause, Supplier<ResourceBundle> bundle) {
		if (code == null) {
			// Without a code, any parameters are ignored and the message is the cause's toString,
			// or null without a cause.
			return cause == null ? null : cause.toString();
		}
		try {
			// With pattern "Job {0} is {1}" and parameters {"j1", "ENDED"}, the text is "Job j1 is
			// ENDED". With null parameters the placeholders stay as "{0}", and a single quote in a
			// pattern must be doubled to appear.
			return MessageFormat.format(bundle.get().getString(code), parameters);
		} catch (MissingResourceException e) {
			// A code with no text in the bundle is the message itself, for example the class name
			// used by the job exceptions.
			return code;
		}
	}
}
