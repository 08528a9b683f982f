package ilog.odms.utils.logging;

import java.util.logging.Logger;

/**
 * Logger of the ODMS parts, writing through java.util.logging.
 */
public class IloOdmsLogger {

	private final Logger _logger;

	/**
	 * @param name name of the java.util.logging logger to write to
	 */
	public IloOdmsLogger(String name) {
		// Loggers of the same name share the handlers and level set on them.
		_logger = Logger.getLogger(name);
	}

	public void info(String message) {
		_logger.info(message);
	}

	public void warning(String message) {
		_logger.warning(message);
	}
}
