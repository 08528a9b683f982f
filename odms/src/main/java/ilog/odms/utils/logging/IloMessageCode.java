package ilog.odms.utils.logging;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * A message code, such as <code>CIVDM2005E_ODMAppFileSizeMismatch</code>: the prefix and number of
 * the code, its severity letter (F fine, I info, W warning, E error) and an optional description.
 * The codes are the static fields of a subclass, filled by {@link #initializeCodes(Class, String)};
 * their texts come from the resource bundle named after that subclass, keyed by the code without
 * its description (for example <code>CIVDM2005E</code>).
 */
public abstract class IloMessageCode {

	/** Logger and message texts shared by the codes of one class. */
	protected static class Cache {
		private final Logger _logger;
		private final ResourceBundle _bundle;

		Cache(Logger logger, ResourceBundle bundle) {
			_logger = logger;
			_bundle = bundle;
		}
	}

	/** The code without its description, for example "CIVDM2005E". */
	private String _code;

	private Level _level;

	/** @return the cache of the subclass, holding its logger and texts. */
	protected abstract Cache getCache();

	/**
	 * Creates one instance for each static field of the given class whose type is that class, and
	 * sets the field to it.
	 * 
	 * @param codesClass the class declaring the codes, annotated with {@link IloMessageCodeConfiguration}
	 * @param loggerName name of the java.util.logging logger the codes write to
	 * @return the cache to be returned by {@link #getCache()}
	 * @throws IllegalStateException when a code does not match the configuration
	 */
	protected static Cache initializeCodes(Class<? extends IloMessageCode> codesClass, String loggerName) {
		// The class must carry IloMessageCodeConfiguration. Without it config is null, and the
		// first code field throws NullPointerException, which is not wrapped below.
		IloMessageCodeConfiguration config = codesClass.getAnnotation(IloMessageCodeConfiguration.class);
		try {
			for (Field field : codesClass.getDeclaredFields()) {
				// Only static fields typed as the class itself become codes. Other constants of
				// the subclass are left alone.
				if (!Modifier.isStatic(field.getModifiers()) || field.getType() != codesClass) {
					continue;
				}
				String name = field.getName();
				// The description after the first underscore is dropped:
				// "CIVDM2005E_ODMAppFileSizeMismatch" gives "CIVDM2005E". A name without one, such
				// as "CIVDM2000F", is kept whole.
				String code = name.split("_")[0];
				// The digits sit between the prefix and the severity letter: prefix "CIVDM" and
				// "CIVDM2005E" give 2005. They are parsed before the prefix is checked, so a name
				// whose middle is not a number throws NumberFormatException instead of
				// IllegalStateException.
				int number = Integer.parseInt(code.substring(config.prefix().length(), code.length() - 1));
				// Both bounds are inclusive.
				if (!code.startsWith(config.prefix()) || number < config.rangeMin() || number > config.rangeMax()) {
					throw new IllegalStateException("Message code " + name + " out of " + config.prefix()
							+ config.rangeMin() + ".." + config.rangeMax());
				}
				// The subclass needs a no-argument constructor this class can call. A reflective
				// failure is rethrown as IllegalStateException.
				IloMessageCode instance = codesClass.getDeclaredConstructor().newInstance();
				instance._code = code;
				instance._level = toLevel(code.charAt(code.length() - 1));
				// The fields must not be final: setting a static final field throws
				// IllegalAccessException even after setAccessible.
				field.setAccessible(true);
				field.set(null, instance);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		// The bundle is looked up by the fully qualified class name. If none exists, this throws
		// MissingResourceException.
		return new Cache(Logger.getLogger(loggerName), ResourceBundle.getBundle(codesClass.getName()));
	}

	private static Level toLevel(char severity) {
		switch (severity) {
		case 'F':
			return Level.FINE;
		case 'I':
			return Level.INFO;
		case 'W':
			return Level.WARNING;
		case 'E':
			return Level.SEVERE;
		default:
			throw new IllegalStateException("Unknown severity " + severity);
		}
	}

	/** @return the text of this code, its <code>{n}</code> placeholders not yet filled. */
	private String getText() {
		// A code with no entry in the bundle throws MissingResourceException.
		return getCache()._bundle.getString(_code);
	}

	/**
	 * Logs the text of this code at its severity level.
	 * 
	 * @param parameters values of the <code>{n}</code> placeholders
	 */
	public void log(Object... parameters) {
		// With a null first argument this resolves to the Throwable overload, which passes the
		// array through unchanged.
		log(null, parameters);
	}

	/**
	 * Logs the text of this code at its severity level, with the exception that caused it.
	 * 
	 * @param cause the exception, may be null
	 * @param parameters values of the <code>{n}</code> placeholders
	 */
	public void log(Throwable cause, Object... parameters) {
		write(_level, getText(), cause, parameters);
	}

	/**
	 * Logs a trace message at the FINE level.
	 * 
	 * @param pattern message with <code>{n}</code> placeholders
	 * @param parameters values of the placeholders
	 */
	public void fine(String pattern, Object... parameters) {
		write(Level.FINE, pattern, null, parameters);
	}

	/**
	 * Logs the text of another code at the FINE level.
	 * 
	 * @param code the code whose text is logged
	 * @param parameters values of the placeholders
	 */
	public void fine(IloMessageCode code, Object... parameters) {
		write(Level.FINE, code.getText(), null, parameters);
	}

	/**
	 * @param parameters values of the <code>{n}</code> placeholders
	 * @return the text of this code with its placeholders filled
	 */
	public String extractMessage(Object... parameters) {
		// Unlike log, this formats at once. Single quotes in the text follow MessageFormat rules.
		return MessageFormat.format(getText(), parameters);
	}

	private void write(Level level, String pattern, Throwable cause, Object[] parameters) {
		Logger logger = getCache()._logger;
		// No record is built when the level is disabled.
		if (logger.isLoggable(level)) {
			// The pattern stays unformatted. The formatter fills the placeholders from the
			// record's parameters.
			LogRecord record = new LogRecord(level, pattern);
			record.setLoggerName(logger.getName());
			record.setParameters(parameters);
			record.setThrown(cause);
			logger.log(record);
		}
	}

	@Override
	public String toString() {
		return _code;
	}
}
