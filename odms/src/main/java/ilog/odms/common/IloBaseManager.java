package ilog.odms.common;

import java.util.Properties;

/**
 * A manager of the processing server, reached through a client that is set up with properties.
 */
public interface IloBaseManager {

	/**
	 * Adds client properties before the client is set up.
	 * 
	 * @param props the properties, null is ignored
	 * @throws IllegalStateException when the client is already set up
	 */
	void addProperties(Properties props);
}
