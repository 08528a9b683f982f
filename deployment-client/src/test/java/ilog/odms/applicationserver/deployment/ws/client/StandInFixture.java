package ilog.odms.applicationserver.deployment.ws.client;

import ilog.odms.base.ws.client.IloBaseManagerWebService;
import ilog.odms.optimserver.deployment.IloDeploymentArchive;
import ilog.odms.optimserver.deployment.basic.IloDeploymentArchivePackager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.cert.CertificateFactory;

import javax.net.ssl.X509TrustManager;

import standin.StandInServer;

/**
 * Starts the server stand-in once for the tests of a module, on a free port, and trusts its
 * certificate.
 */
public class StandInFixture {

	public static final String USER = "admin";
	public static final String PASSWORD = "secret";
	/**
	 * Passed to the StandInServer constructor. runningJobIsAborted relies on a submitted job
	 * staying RUNNING long enough to be aborted.
	 */
	public static final long RUN_TIME_MILLIS = 800;

	private static String _url;
	private static X509TrustManager _trustManager;

	/** @return the server URL, https://127.0.0.1:port */
	public static synchronized String url() throws Exception {
		if (_url == null) {
			// The server writes its certificate to this file. Its public key is read back to build
			// the trust manager.
			File certificate = File.createTempFile("standin", ".crt");
			certificate.deleteOnExit();
			_url = "https://127.0.0.1:" + new StandInServer(0, USER, PASSWORD, certificate, RUN_TIME_MILLIS).start();
			InputStream input = new FileInputStream(certificate);
			// Trust rests on the public key alone, not on a certificate chain.
			_trustManager = new IloBaseManagerWebService.PublicKeyAcceptTrustManager(CertificateFactory.getInstance("X.509")
					.generateCertificate(input).getPublicKey());
			input.close();
		}
		return _url;
	}

	/** @return a trust manager that accepts the stand-in's certificate */
	public static X509TrustManager trustManager() throws Exception {
		// Called for its side effect: it sets _trustManager on first use.
		url();
		return _trustManager;
	}

	/** @return a deployment manager client of the stand-in */
	public static IloDeploymentManagerWebService deploymentManager() throws Exception {
		return new IloDeploymentManagerWebService().setupODMEServerURL(url(), USER, PASSWORD, trustManager(), null);
	}

	/**
	 * Packages an archive holding the given files, each given as a name and a content.
	 */
	public static IloDeploymentArchive archive(String applicationId, String... namesAndContents) throws IOException {
		// A fresh temporary folder per call, so archives with the same file names do not clash.
		File folder = Files.createTempDirectory("project").toFile();
		IloDeploymentArchivePackager packager = new IloDeploymentArchivePackager(applicationId, "1.0", "OPL");
		// Every archive gets JOBS_CLEAN_AGE = -1, which the listing test reads back.
		packager.addParameter("JOBS_CLEAN_AGE", "-1");
		// Arguments alternate name and content. An odd count throws ArrayIndexOutOfBoundsException
		// at the last name.
		for (int i = 0; i < namesAndContents.length; i += 2) {
			File file = new File(folder, namesAndContents[i]);
			FileOutputStream output = new FileOutputStream(file);
			output.write(namesAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
			output.close();
			packager.addResource(file);
		}
		return packager.createArchive();
	}
}
