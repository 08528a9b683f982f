/*
 * STAND-IN: a small replacement for the optimization server, for tests and the example only. It
 * keeps deployments and jobs in memory, runs no solver, and replays the solution files that a
 * deployed project carries. It is not the real server.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.activation.DataHandler;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.namespace.QName;

import org.apache.axiom.attachments.Attachments;
import org.apache.axiom.attachments.ByteArrayDataSource;
import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMOutputFormat;
import org.apache.axiom.om.OMText;
import org.apache.axiom.om.OMXMLBuilderFactory;
import org.apache.axiom.soap.SOAP11Constants;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.axiom.soap.SOAPFactory;
import org.apache.axiom.soap.SOAPFault;
import org.apache.axiom.soap.SOAPModelBuilder;
import org.apache.axiom.util.base64.Base64Utils;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Stand-in for the optimization server: HTTPS on 127.0.0.1 with a self-signed certificate made at
 * start, HTTP basic authentication, and SOAP (MTOM both ways) on any path ending in
 * <code>/DeploymentManager</code> or <code>/JobManager</code>.
 */
public class StandInServer {

	/** A SOAP fault whose detail element is named after the fault. */
	static class Fault extends Exception {
		private static final long serialVersionUID = 1L;
		final String _name;

		Fault(String name, String message) {
			super(message);
			_name = name;
		}
	}

	/** A SOAP service: fills the response element of an operation. */
	interface Service {
		void call(String operation, OMElement request, OMElement response) throws Fault, IOException;
	}

	private static final String STORE_PASSWORD = "standin";

	private final HttpsServer _server;
	private final ExecutorService _executor = Executors.newCachedThreadPool();
	private final Jobs _jobs;

	/**
	 * @param port the port, 0 for a free one
	 * @param user the only user accepted
	 * @param password its password
	 * @param certificateFile where the server certificate is written
	 * @param runTimeMillis how long a job runs
	 */
	public StandInServer(int port, final String user, final String password, File certificateFile, long runTimeMillis)
			throws Exception {
		Deployments deployments = new Deployments();
		_jobs = new Jobs(deployments, runTimeMillis);
		_server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		_server.setHttpsConfigurator(new HttpsConfigurator(sslContext(certificateFile)));
		_server.createContext("/", handler(deployments, _jobs)).setAuthenticator(new BasicAuthenticator("optimserver") {
			@Override
			public boolean checkCredentials(String givenUser, String givenPassword) {
				return user.equals(givenUser) && password.equals(givenPassword);
			}
		});
		_server.setExecutor(_executor);
	}

	/** @return the port the server listens on */
	public int start() {
		_server.start();
		return _server.getAddress().getPort();
	}

	public void stop() {
		_server.stop(0);
		_executor.shutdownNow();
		_jobs.shutdown();
	}

	/** Makes a key pair and a self-signed certificate with keytool, and writes the certificate. */
	private static SSLContext sslContext(File certificateFile) throws Exception {
		File store = File.createTempFile("standin", ".p12");
		store.delete();
		try {
			String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
			run(keytool, "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
					"-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12",
					"-keystore", store.getPath(), "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD);
			run(keytool, "-exportcert", "-rfc", "-alias", "server", "-keystore", store.getPath(), "-storepass",
					STORE_PASSWORD, "-file", certificateFile.getPath());
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			InputStream input = new FileInputStream(store);
			try {
				keyStore.load(input, STORE_PASSWORD.toCharArray());
			} finally {
				input.close();
			}
			KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keys.init(keyStore, STORE_PASSWORD.toCharArray());
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keys.getKeyManagers(), null, null);
			return context;
		} finally {
			store.delete();
		}
	}

	private static void run(String... command) throws IOException, InterruptedException {
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(readAll(process.getInputStream()), "UTF-8");
		if (process.waitFor() != 0) {
			throw new IOException("keytool failed: " + output);
		}
	}

	private static HttpHandler handler(final Service deployments, final Service jobs) {
		return new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				Service service = path.endsWith("/DeploymentManager") ? deployments : path.endsWith("/JobManager") ? jobs : null;
				try {
					if (service == null || !"POST".equals(exchange.getRequestMethod())) {
						exchange.sendResponseHeaders(404, -1);
					} else {
						answer(exchange, service);
					}
				} catch (Exception e) {
					e.printStackTrace();
					exchange.sendResponseHeaders(500, -1);
				} finally {
					exchange.close();
				}
			}
		};
	}

	/** Reads the SOAP request, calls the service and sends its answer or fault as MTOM. */
	private static void answer(HttpExchange exchange, Service service) throws Exception {
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		InputStream body = exchange.getRequestBody();
		SOAPModelBuilder builder;
		if (contentType != null && contentType.toLowerCase().contains("multipart/related")) {
			// MTOM, or SOAP with attachments when the client has both enabled
			Attachments attachments = new Attachments(body, contentType);
			builder = attachments.getRootPartContentType().toLowerCase().startsWith("application/xop+xml")
					? OMXMLBuilderFactory.createSOAPModelBuilder(attachments)
					: OMXMLBuilderFactory.createSOAPModelBuilder(attachments.getRootPartInputStream(), "UTF-8");
		} else {
			builder = OMXMLBuilderFactory.createSOAPModelBuilder(body, "UTF-8");
		}
		OMElement request = builder.getSOAPEnvelope().getBody().getFirstElement();
		SOAPFactory factory = OMAbstractFactory.getSOAP11Factory();
		SOAPEnvelope envelope = factory.getDefaultEnvelope();
		int status = 200;
		OMElement response = factory.createOMElement(request.getLocalName() + "Response", request.getNamespace());
		try {
			service.call(request.getLocalName(), request, response);
			envelope.getBody().addChild(response);
		} catch (Fault fault) {
			status = 500;
			SOAPFault soapFault = factory.createSOAPFault(envelope.getBody());
			factory.createSOAPFaultCode(soapFault).setText(
					new QName(SOAP11Constants.SOAP_ENVELOPE_NAMESPACE_URI, "Server", "soapenv"));
			factory.createSOAPFaultReason(soapFault).setText(fault.getMessage());
			factory.createOMElement(fault._name, request.getNamespace(), factory.createSOAPFaultDetail(soapFault));
		}
		OMOutputFormat format = new OMOutputFormat();
		format.setSOAP11(true);
		format.setDoOptimize(true);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		envelope.serialize(bytes, format);
		exchange.getResponseHeaders().set("Content-Type", format.getContentType());
		exchange.sendResponseHeaders(status, bytes.size());
		OutputStream output = exchange.getResponseBody();
		bytes.writeTo(output);
		output.close();
	}

	// Helpers of the services, for the message shapes the client stubs write and read.

	static String text(OMElement request, String name) {
		OMElement child = request.getFirstChildWithName(new QName(request.getNamespace().getNamespaceURI(), name));
		return child == null ? null : child.getText();
	}

	static byte[] attachment(OMElement request, String name) throws IOException {
		OMElement child = request.getFirstChildWithName(new QName(request.getNamespace().getNamespaceURI(), name));
		OMText text = (OMText) child.getFirstOMChild();
		// an MTOM attachment, or base64 text when the client sends SOAP with attachments
		return text.isBinary() ? readAll(((DataHandler) text.getDataHandler()).getInputStream())
				: Base64Utils.decode(child.getText());
	}

	/** @return the name and value pairs of the parameterType elements */
	static Map<String, String> parameters(OMElement request) {
		Map<String, String> parameters = new LinkedHashMap<String, String>();
		for (Iterator<?> it = request.getChildrenWithLocalName("parameterType"); it.hasNext();) {
			OMElement parameter = (OMElement) it.next();
			parameters.put(text(parameter, "name"), text(parameter, "value"));
		}
		return parameters;
	}

	static OMElement add(OMElement parent, String name, Object value) {
		OMElement child = parent.getOMFactory().createOMElement(name, parent.getNamespace(), parent);
		if (value instanceof byte[]) {
			child.addChild(parent.getOMFactory().createOMText(new DataHandler(new ByteArrayDataSource((byte[]) value)), true));
		} else if (value != null) {
			child.setText(value.toString());
		}
		return child;
	}

	static void addParameters(OMElement parent, Map<String, String> parameters) {
		for (Map.Entry<String, String> parameter : parameters.entrySet()) {
			OMElement element = add(parent, "parameterType", null);
			add(element, "name", parameter.getKey());
			add(element, "value", parameter.getValue());
		}
	}

	static byte[] readAll(InputStream input) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int read; (read = input.read(buffer)) >= 0;) {
			bytes.write(buffer, 0, read);
		}
		input.close();
		return bytes.toByteArray();
	}

	/**
	 * Starts the stand-in. Options: --port (8443), --user (admin), --password (admin), --cert
	 * (standin.crt), --run-time in milliseconds (2000).
	 */
	public static void main(String[] args) throws Exception {
		Map<String, String> options = new LinkedHashMap<String, String>();
		options.put("--port", "8443");
		options.put("--user", "admin");
		options.put("--password", "admin");
		options.put("--cert", "standin.crt");
		options.put("--run-time", "2000");
		for (int i = 0; i + 1 < args.length; i += 2) {
			if (!options.containsKey(args[i])) {
				throw new IllegalArgumentException("Unknown option " + args[i] + ", expected one of " + options.keySet());
			}
			options.put(args[i], args[i + 1]);
		}
		File certificate = new File(options.get("--cert")).getAbsoluteFile();
		StandInServer server = new StandInServer(Integer.parseInt(options.get("--port")), options.get("--user"),
				options.get("--password"), certificate, Long.parseLong(options.get("--run-time")));
		int port = server.start();
		System.out.println("Stand-in optimization server listening on https://127.0.0.1:" + port + "/ (certificate in "
				+ certificate + ")");
	}
}
