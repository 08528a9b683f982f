/*
 * Checks how IloJobManagerWebService is set up against the StandInFixture server. It covers the
 * service URL the client derives, the two ways to pass credentials, and which certificates the SSL
 * handshake accepts. It also checks which URLs or passwords are refused, either at set-up or on
 * the first call.
 */
package ilog.odms.optimserver.job.ws.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ilog.odms.applicationserver.deployment.ws.client.StandInFixture;
import ilog.odms.base.ws.client.IloBaseManagerWebService;
import ilog.odms.common.IloProcessingServerRuntimeException;

import java.security.KeyPairGenerator;
import java.util.Properties;

import org.junit.Test;

/** Set-up of the connection of a web-service client, through the job manager client. */
public class ConnectionSetupTest {

	/**
	 * Builds the Axis HTTP properties carrying the fixture user and the given password, so a test
	 * can pass a wrong one.
	 */
	private static Properties credentials(String password) {
		Properties properties = new Properties();
		properties.setProperty(IloBaseManagerWebService.HTTP_AXIS_PROP_USERNAME, StandInFixture.USER);
		properties.setProperty(IloBaseManagerWebService.HTTP_AXIS_PROP_PASSWORD, password);
		return properties;
	}

	@Test
	public void serviceURLIsBuiltFromTheServerURLAndBothFormsConnect() throws Exception {
		String url = StandInFixture.url();
		IloJobManagerWebService jobs = new IloJobManagerWebService();
		jobs.setupODMEServerURL(url, StandInFixture.trustManager(), credentials(StandInFixture.PASSWORD));
		// The job manager path is appended to the server URL given at set-up.
		assertEquals(url + "/optimserver/secure/services/JobManager", jobs.getServiceURL());
		jobs.checkConnection(false);
		try {
			// Once set up, the client refuses further properties with IllegalStateException.
			jobs.addProperties(new Properties());
			fail("properties added after set-up");
		} catch (IllegalStateException expected) {
			// refused
		}

		// In the second form, user and password sit in the user-info part of the URL, between the
		// scheme and the host, and the properties passed are null.
		String withUser = url.replace("https://", "https://" + StandInFixture.USER + ":" + StandInFixture.PASSWORD + "@");
		IloJobManagerWebService fromUserInfo = new IloJobManagerWebService();
		fromUserInfo.setupODMEServerURL(withUser, StandInFixture.trustManager(), null);
		fromUserInfo.list("none");
	}

	@Test
	public void certificatesAreAcceptedOnlyWhenAskedOrByTheirKey() throws Exception {
		String url = StandInFixture.url();
		IloJobManagerWebService autoAccept = new IloJobManagerWebService();
		autoAccept.setupODMEServerURL(url + "/?autoAcceptCertificate", StandInFixture.USER, StandInFixture.PASSWORD, null, null);
		autoAccept.checkConnection(false);

		// A freshly generated 2048-bit RSA key cannot be the key of the server certificate, so a
		// trust manager accepting only that key fails the handshake, which the client reports as
		// IloOptimServerConnectionException.
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		IloJobManagerWebService otherKey = new IloJobManagerWebService();
		otherKey.setupODMEServerURL(url, StandInFixture.USER, StandInFixture.PASSWORD,
				new IloBaseManagerWebService.PublicKeyAcceptTrustManager(generator.generateKeyPair().getPublic()), null);
		try {
			otherKey.list("none");
			fail("certificate of another key accepted");
		} catch (IloOptimServerConnectionException expected) {
			// refused during the handshake
		}
	}

	@Test
	public void credentialsAreRefusedOverHttpOrWhenWrong() throws Exception {
		try {
			// Credentials over plain http are refused at set-up, before any call, with a message
			// naming the scheme.
			new IloJobManagerWebService().setupODMEServerURL("http://127.0.0.1:8080", StandInFixture.USER,
					StandInFixture.PASSWORD, null, null);
			fail("credentials sent over http");
		} catch (IloProcessingServerRuntimeException expected) {
			assertTrue(expected.getMessage(), expected.getMessage().startsWith("Invalid URL scheme 'http'"));
		}
		try {
			new IloJobManagerWebService().setupODMEServerURL("https:///path", StandInFixture.trustManager(), null);
			fail("URL without host accepted");
		} catch (IloProcessingServerRuntimeException expected) {
			// refused
		}

		IloJobManagerWebService wrong = new IloJobManagerWebService();
		wrong.setupODMEServerURL(StandInFixture.url(), StandInFixture.trustManager(), credentials("wrong"));
		try {
			wrong.list("none");
			fail("wrong password accepted");
		} catch (IloOptimServerConnectionException expected) {
			// A wrong password surfaces as the same connection exception, with a message that
			// names only the service URL.
			assertEquals("Cannot reach the optimization server at " + wrong.getServiceURL() + ".", expected.getMessage());
		}
	}
}
