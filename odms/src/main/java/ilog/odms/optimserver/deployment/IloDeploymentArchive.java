package ilog.odms.optimserver.deployment;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * An archive to deploy on the server: its zipped content, the identity of the application it
 * holds, its checksum and its deployment parameters.
 */
public interface IloDeploymentArchive {

	/** @return a new stream on the zipped content, to be closed by the caller */
	InputStream openStream() throws IOException;

	/**
	 * The id of the held application; the checksum helpers are built from it together with the
	 * version.
	 */
	String getApplicationId();

	String getApplicationVersion();

	/** @return the archive type, for example "OPL" */
	String getType();

	/** @return the checksum that identifies the archive on the server */
	String getArchiveChecksum();

	/** @return the deployment parameters */
	Map<String, String> getParameters();

	/** Frees the resources of the archive; it cannot be read afterwards. */
	void release();
}
