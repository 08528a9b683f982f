/*
 * Adapts a deployment archive to the Activation DataSource interface so that its content can be
 * sent as a zip attachment. Each getInputStream call asks the archive for a stream through
 * openStream, and the name reported is the application id. Writing is refused with an IOException.
 */
package ilog.odms.applicationserver.deployment.ws.client;

import ilog.odms.optimserver.deployment.IloDeploymentArchive;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

/**
 * Serves the zipped content of a deployment archive as an attachment.
 */
public class IloDeploymentArchiveDataSource implements DataSource {

	private final IloDeploymentArchive _archive;

	public IloDeploymentArchiveDataSource(IloDeploymentArchive archive) {
		_archive = archive;
	}

	public InputStream getInputStream() throws IOException {
		return _archive.openStream();
	}

	public OutputStream getOutputStream() throws IOException {
		throw new IOException("A deployment archive is read only");
	}

	public String getContentType() {
		return "application/zip";
	}

	public String getName() {
		return _archive.getApplicationId();
	}
}
