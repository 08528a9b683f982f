package ilog.odms.base.ws.client;

import static ilog.odms.common.IloCommonClientMessageCodes.CIVDM2000F;
import static ilog.odms.common.IloCommonClientMessageCodes.CIVDM2009E_InvalidURLSyntax;
import static ilog.odms.common.IloCommonClientMessageCodes.CIVDM2009I_AutoAcceptCertificate;

import ilog.odms.common.IloBaseManager;
import ilog.odms.common.IloProcessingServerRuntimeException;

import java.net.URI;
import java.net.URISyntaxException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.axis2.AxisFault;
import org.apache.axis2.Constants;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.Stub;
import org.apache.axis2.transport.http.HTTPConstants;
import org.apache.axis2.transport.http.HttpTransportProperties;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.protocol.Protocol;

/**
 * Base for all Manager Web Service Classes.
 * Provides common field definitions and initialization for a Manager Web Service.
 */
public abstract class IloBaseManagerWebService<S extends Stub> implements IloBaseManager {

	public static final String COPYRIGHT_NOTICE= "Copyright IBM Corporation 2005,2012";

	/** URL Path Separator, ONLY a slash (NOT System-dependent).*/
	private static final String URL_PATH_SEP= "/";

	/** Constant for the empty string. */
	private static final String STR_EMPTY= "";

	// SOAP Service Client options property names
	
	/** Web Service Property Prefix. */
	public static final String WS_PREFIX_PROPERTY= "WS.";

	/** Org.apache.axis2.Constants, configuration values for option Property Prefix.  */
	public static final String AXIS_PREFIX_PROPERTY= WS_PREFIX_PROPERTY + "AXIS.";
		
	/** Maximum number of concurrent connections per client. */
	public static final String WS_MAX_HTTP_CONNECTIONS_PROPERTY= WS_PREFIX_PROPERTY + "MAX_HTTP_CONNECTIONS";

	/** Default maximum number of concurrent connections per client.  */
	public static final String WS_MAX_HTTP_CONNECTIONS_DEFAULT= "10";

	/** Connection Timeout in milliseconds. */
	public static final String WS_TIMEOUT_IN_MS_PROPERTY= WS_PREFIX_PROPERTY + "TIMEOUT_IN_MS";

	/** Default Connection Timeout in milliseconds. */
	public static final String WS_TIMEOUT_IN_MS_DEFAULT= "60000";

	/** HTTP Axis Property Prefix. */
	public static final String HTTP_AXIS_PREFIX_PROPERTY= "HTTP.AXIS.";	

	/** User name (may be specified in the URL). */
	public static final String HTTP_AXIS_PROP_USERNAME= HTTP_AXIS_PREFIX_PROPERTY + "userName";

	/** Password (may be specified in the URL). */
	public static final String HTTP_AXIS_PROP_PASSWORD= HTTP_AXIS_PREFIX_PROPERTY + "password";

	/** URI Query Parameter to auto-accept server certificates: {@value}. */
	public static final String PARAM_AUTO_ACCEPT_CERTIFICATE= "autoAcceptCertificate";

	/** Property to auto-accept server certificates: {@value}. */
	public static final String HTTP_AXIS_PROP_AUTOACCEPT= HTTP_AXIS_PREFIX_PROPERTY + PARAM_AUTO_ACCEPT_CERTIFICATE;
	
	/**
	 * buildURI also uses this as the marker where the secure prefix is inserted.
	 */
	private static final String SERVICES_URL_PATH= "services/";	

	private static final String SERVICES_SECURE_PREFIX= "secure/";	  
	   
	/** Trust all certificates as a TrustManager.  */
	public static final X509TrustManager TRUST_ALL_CERTIFICATES= new X509TrustManager() {
		List<X509Certificate>acceptedCerts= new Vector<X509Certificate>();		
		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			CIVDM2000F.fine("checkClientTrusted(" + chain + "," + authType + ")");
		}
		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			boolean hasNewCert= false;
			StringBuffer sb= new StringBuffer("checkServerTrusted: {").append(authType).append("} ");
			for (int iC= 0; iC < chain.length; iC++) {
				X509Certificate cert= chain[iC];
				// The chain is logged only when it brings a certificate not seen before. This list
				// is shared by every user of this constant.
				if (!acceptedCerts.contains(cert)) {
					acceptedCerts.add(cert);
					hasNewCert= true;
				}				
				sb.append("[").append(iC).append("]: issuerDN='")
				.append(cert.getIssuerDN())
				.append("'; ");
			}
			if (hasNewCert) CIVDM2000F.fine(sb.toString());
		}
		public X509Certificate[] getAcceptedIssuers() {
			CIVDM2000F.fine("getAcceptedIssuers");
			return new X509Certificate[0];
		}
	};

	/**
	 * Null until setupStub. Once set, the instance counts as initialized and refuses further
	 * set-up or properties.
	 */
	private S _stub; 

	/** Filtered properties for WS or HTTP Axis configurations. */
	private final Properties svcClOptionsProps= defaultProperties();

	protected IloBaseManagerWebService() {
		// nothing
	}
	
	/**
	 * No trust manager is given, so certificates get default handling unless the auto-accept flag
	 * or property is present.
	 */
	protected IloBaseManagerWebService(String odmeServerURL, Properties additionalProps) {
		this();
		setupODMEServerURL(odmeServerURL, null, additionalProps);
	}

	/**
	 * @param trustMgr TrustManager or null for the default certificate handling.
	 * @param  additionalProps SOAP (Axis2) Client options/properties.
	 * @return Self for builder pattern.
	 * @see #setServiceURI(URI, X509TrustManager, Properties) for details about additional props
	 */
	@SuppressWarnings("unchecked")
	public final <M extends IloBaseManager> M setupODMEServerURL(String odmeServerURL, X509TrustManager trustMgr, Properties additionalProps) {		
		// Set-up is allowed once per instance. A second call throws IllegalStateException before
		// the URL is even parsed.
		checkNotInitialized();
		try {			
			// The server URL first gets a default port, then the service path, keeping user info,
			// query and fragment. This way credentials and the auto-accept flag still reach
			// setServiceURI.
			return setServiceURI(
					buildURI(
							toURI(odmeServerURL),
							null,
							getServicePath(),
							false),
							trustMgr,
							additionalProps);
		} catch (java.net.URISyntaxException e) {
			CIVDM2009E_InvalidURLSyntax.log(e, odmeServerURL);
			throw new IloProcessingServerRuntimeException(e);
		}
	}

 	/**
 	 * @param additionalProps SOAP (Axis2) Client options/properties.
 	 * @return Self for builder pattern.
 	 * @see #setServiceURI(URI, X509TrustManager, Properties) for details about additional props
 	 */
	public final <M extends IloBaseManager> M setupODMEServerURL(String odmeServerURL, String username, String password, X509TrustManager trustMgr,Properties additionalProps) {
		// The given Properties object is modified, and these values replace any credentials
		// already in it. A null username or password makes Hashtable.put throw
		// NullPointerException.
		if (additionalProps == null) additionalProps= new Properties();
		additionalProps.put(HTTP_AXIS_PROP_USERNAME, username);
		additionalProps.put(HTTP_AXIS_PROP_PASSWORD, password);
		return setupODMEServerURL(odmeServerURL, trustMgr, additionalProps);
	}
	 	
	/**
	 * @param trustMgr TrustManager or null for the default certificate handling.
	 * @param  additionalProps SOAP (Axis2) Client options/properties.
	 * @return Self for builder pattern.
	 * @throws RuntimeException when Axis2 Service Client could not be initiated.
	 * @deprecated use now #setupODMEServerURL(String, X509TrustManager, Properties).
	 * @see #setServiceURI(URI, X509TrustManager, Properties) for details about additional props
	 */
	@Deprecated public final <M extends IloBaseManager> M setServiceURL(String serviceURL, X509TrustManager trustMgr, Properties additionalProps) throws RuntimeException {
		// The URL is taken as the service URI: only the default port is added, and getServicePath
		// is not appended.
		try {
			return setServiceURI(toURI(serviceURL), trustMgr, additionalProps);
		} catch (URISyntaxException e) {
			CIVDM2009E_InvalidURLSyntax.log(e, serviceURL);			 
			throw new IloProcessingServerRuntimeException(e);
		}
	}

    private java.net.URI toURI(String odmeServerURL) throws URISyntaxException {
            java.net.URI odmeServerURI = new java.net.URI(odmeServerURL);
            if(odmeServerURI.getHost() == null) {
                throw new URISyntaxException(odmeServerURL, "Hostname");
            }
            //port was not found
            if(odmeServerURI.getPort() == -1) {
                if("https".equals(odmeServerURI.getScheme())) {
                    // The getters return decoded components, and this constructor quotes them
                    // again.
                    odmeServerURI = new java.net.URI(odmeServerURI.getScheme(), odmeServerURI.getUserInfo(), odmeServerURI.getHost(), 443,
                            odmeServerURI.getPath(), odmeServerURI.getQuery(), odmeServerURI.getFragment());
                }else if("http".equals(odmeServerURI.getScheme())) {
                    odmeServerURI = new java.net.URI(odmeServerURI.getScheme(), odmeServerURI.getUserInfo(), odmeServerURI.getHost(), 80,
                            odmeServerURI.getPath(), odmeServerURI.getQuery(), odmeServerURI.getFragment());
                }else {
                    throw new URISyntaxException(odmeServerURL, "port");
                }
           }
            return odmeServerURI;
    }

	 	
	/**
	 * @deprecated use now #setupODMEServerURL(String, String, String, X509TrustManager, Properties) 
	 * @see #setupODMEServerURL(String, String, String, X509TrustManager, Properties)
	 * @return Self for builder pattern.
	 */
	@Deprecated public final <M extends IloBaseManager> M setServiceURL(String serviceURL, String username, String password , X509TrustManager trustMgr,Properties additionalProps) throws RuntimeException {
		// As in setupODMEServerURL, the given Properties object is modified and the credentials
		// are overwritten.
		if (additionalProps == null) additionalProps= new Properties();
		additionalProps.put(HTTP_AXIS_PROP_USERNAME, username);
		additionalProps.put(HTTP_AXIS_PROP_PASSWORD, password);
		return setServiceURL(serviceURL, trustMgr, additionalProps);		
	}	
	 
	 
	/**
	 * Creates the Web Service Stub with the Axis2 Service Client for the given URL.
	 * The stub is created with {@link #createStub(String)}.
	 * 
	 * The Authentication, Authorization is done with <code>BASIC</code> authentication
	 * <ul>
	 * 	<li> either using {@link #HTTP_AXIS_PROP_USERNAME} and {@link #HTTP_AXIS_PROP_PASSWORD}
	 *    when given in <code>additionalProps</code>
	 *  <li> falling back to the <code>userInfo</code> part of URI when given.
	 * </ul>	 
	 * @param serviceURI [userInfo@]host[:port][Path][Query] ("services/" and the service name are added to Path)
	 * @param trustMgr TrustManager or null for the default certificate handling.
	 * @param  additionalProps SOAP (Axis2) Client options/properties.
	 * @throws RuntimeException when Axis2 Service Client could not be initiated. 
	 * @return Self for builder pattern.
	 */
	@SuppressWarnings("unchecked")
	public final <M extends IloBaseManager> M setServiceURI(URI serviceURI, X509TrustManager trustMgr, Properties additionalProps) throws RuntimeException {
		// This method is public, so the host is checked again for URIs that did not go through
		// toURI.
		if (serviceURI == null) throw new RuntimeException("serviceURI cannot be null");
		if (serviceURI.getHost() == null) throw new RuntimeException("host cannot be null");
		// Properties are merged before anything else, so setupStub reads credentials, timeouts and
		// Axis2 settings from them.
		addProperties(additionalProps);

		// Auto-accept applies only when no trust manager is given. An explicit trust manager
		// always wins.
		if (trustMgr == null) {
			// undoc properties HTTP.AXIS
			boolean autoAccept= false;
			if (additionalProps != null
					&& additionalProps.containsKey(HTTP_AXIS_PROP_AUTOACCEPT)) {
				String autoAcceptStr= additionalProps.getProperty(HTTP_AXIS_PROP_AUTOACCEPT);
				// getProperty returns null for a value that is not a String, and that case counts
				// as true here.
				autoAccept= autoAcceptStr == null
				|| Boolean.parseBoolean(autoAcceptStr);
				CIVDM2000F.fine("properties {0} autoAcccept={1}",HTTP_AXIS_PROP_AUTOACCEPT,autoAccept);
			}
			// by default: auto accept iff flag is set
			autoAccept		= autoAccept || isAutoAccept(serviceURI);
			if (autoAccept) {
				CIVDM2009I_AutoAcceptCertificate.log(serviceURI.getHost() + ":" + serviceURI.getPort());
				trustMgr= TRUST_ALL_CERTIFICATES;
			}
		}
		setupStub(serviceURI, trustMgr);
		return (M) this;
	}
	
	/**
	 * Parameters match by case-insensitive prefix. A bare name or "=true" counts, "=false" or
	 * "a=b=c" does not, and the last match wins. So
	 * "autoAcceptCertificate&autoAcceptCertificate=false" gives false.
	 */
	public static boolean isAutoAccept(URI serviceURI) {
		// e.g. a query "autoAcceptCertificate" or "autoAcceptCertificate=true"
		String query= serviceURI.getQuery();
		boolean autoAccept= false; 
		if (query != null) {			
			for (String param : query.split("&")) {
				if (param.toLowerCase().startsWith(PARAM_AUTO_ACCEPT_CERTIFICATE.toLowerCase())) {
					String[] nvp= param.split("=");
					autoAccept= nvp.length == 1 || (nvp.length == 2 && Boolean.parseBoolean(nvp[1]));
				}
				CIVDM2000F.fine("Query String param {0} autoAcccept={1]",param,autoAccept);
			}
		}
		return autoAccept;
	}
	
	/**
	 * Gets the service URL, for which the stub has been initialized.
	 * 
	 * @return service URI or null when not initialized.
	 */
	public final String getServiceURL() {
		// Returns null at any missing link instead of throwing. The address holds no user info,
		// query or fragment, as built in setupStub.
		return _stub == null 
		? null
		: _stub._getServiceClient() == null
		? null
		: _stub._getServiceClient().getOptions() == null
		? null 
		: _stub._getServiceClient().getOptions().getTo() == null
		? null 
		: _stub._getServiceClient().getOptions().getTo().getAddress();		
	}
	
	/**
	 * Pins a public key. A chain is accepted as soon as one certificate's signature verifies with
	 * key, so key must belong to a signer in the chain; for a self-signed certificate, that is its
	 * own key.
	 */
	public static class PublicKeyAcceptTrustManager implements X509TrustManager {
		private static final X509Certificate[] NO_CERTIFICATES= {};
		private final PublicKey key;

		public PublicKeyAcceptTrustManager(PublicKey key) {
			this.key= key;
		}

		/**
		 * encodedKey is the X.509 SubjectPublicKeyInfo encoding, as returned by
		 * PublicKey.getEncoded, with an algorithm name such as "RSA".
		 */
		public PublicKeyAcceptTrustManager(byte[] encodedKey, String algorithm) throws GeneralSecurityException {
			this(KeyFactory.getInstance(algorithm).generatePublic(new X509EncodedKeySpec(encodedKey))	);
		}
		
		/**
		 * Client certificates are only logged, never checked.
		 */
		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			CIVDM2000F.fine("checkClientTrusted(" + chain + "," + authType + ")");
		}
		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			CIVDM2000F.fine("checkServerTrusted(" + chain.length + "," + authType + ")");
			for (X509Certificate cert : chain) {
				try {
					cert.verify(key);
					//throws NoSuchAlgorithmException,InvalidKeyException, NoSuchProviderException, SignatureException
						CIVDM2000F.fine("cert type=" + cert.getType()
								+ " issuerDN=" + cert.getIssuerDN()
								+ " verified with " + key);
					return;
				} catch (GeneralSecurityException exc) {
					CIVDM2000F.fine("cert type=" + cert.getType()
							+ " issuerDN=" + cert.getIssuerDN()
							+ " not verified with " + key);
				}
			}
			// Reached when no certificate verifies, which includes an empty chain.
			throw new CertificateException("No match with " + key);
		}
		public X509Certificate[] getAcceptedIssuers() {
			CIVDM2000F.fine("getAcceptedIssuers");
			return NO_CERTIFICATES;
		}
	};
				
	/**
	 * @return Properties with enableMTOM and enableSwA defaulted to true.
	 */
	private static Properties defaultProperties() {
		// Every instance starts from these defaults, and addProperties overrides them key by key.
		// The WS.AXIS. entries go to the Axis2 options without their prefix, while timeout and
		// connection count are read by name.
		Properties defProps= new Properties();
		defProps.setProperty(AXIS_PREFIX_PROPERTY + Constants.Configuration.ENABLE_MTOM, "true");
		defProps.setProperty(AXIS_PREFIX_PROPERTY + Constants.Configuration.ENABLE_SWA, "true");
		defProps.setProperty(AXIS_PREFIX_PROPERTY + Constants.Configuration.DRILL_DOWN_TO_ROOT_CAUSE_FOR_FAULT_REASON, "true");
		
		defProps.setProperty(WS_TIMEOUT_IN_MS_PROPERTY, WS_TIMEOUT_IN_MS_DEFAULT);
		defProps.setProperty(WS_MAX_HTTP_CONNECTIONS_PROPERTY, WS_MAX_HTTP_CONNECTIONS_DEFAULT); 
		return defProps;
	}

	/** @return the service path appended to the server URL */
	protected abstract String getServicePath();

	/**
	 * @return the name of the service (without URL path or arguments)
	 * &nbsp;&nbsp; e.g. "<code>DecisionRuntime</code>"
	 */
	protected abstract String getServiceName();

	/**
	 * Creates the Axis2 Service Stub
	 * @param uri URI of the service
	 * @return stub
	 * @throws AxisFault when the stub could not be created
	 */
	protected abstract S createStub(String uri) throws AxisFault;

	/**
	 * Modifies (starts from the defaults properties {@link #defaultProperties()})
	 *  the Options of the {@link Stub}'s service client.
	 * @param options of type {@link Options}
	 */
	protected void modifyServiceClientOptions(Options options) {
		// Only WS.AXIS.* keys reach the options, with the prefix removed: WS.AXIS.<name> is set as
		// <name>.
		for (Map.Entry<?,?> entry : svcClOptionsProps.entrySet()) {
			String key= (String)entry.getKey();
			if (key.startsWith(AXIS_PREFIX_PROPERTY)) {
				options.setProperty(key.substring(AXIS_PREFIX_PROPERTY.length()),entry.getValue());
			}
		}
		// Set after the loop, so the timeout always comes from WS.TIMEOUT_IN_MS, 60000 ms by
		// default. A non-numeric value throws NumberFormatException.
		options.setTimeOutInMilliSeconds(Integer.valueOf(svcClOptionsProps.getProperty(WS_TIMEOUT_IN_MS_PROPERTY)));
	}

	/**
	 * Enables shared and multi threaded http connections.
	 * Shared connections are pooled and reused by the client.
	 * Disabled by default.<br>
	 * eg options.setProperty(HTTPConstants.REUSE_HTTP_CLIENT, true);
	 * @param options for example from {@code bfs._getServiceClient().getOptions()}
	 */
	protected final void enableHTTPClientReuse(Options options) {
		// The per-host limit comes from WS.MAX_HTTP_CONNECTIONS, 10 by default. Each call creates
		// a new pool and client.
		int max_http_connections
		= Integer.valueOf(svcClOptionsProps.getProperty(WS_MAX_HTTP_CONNECTIONS_PROPERTY));
		MultiThreadedHttpConnectionManager conmgr;
		conmgr= new MultiThreadedHttpConnectionManager();
		conmgr.getParams().setDefaultMaxConnectionsPerHost(max_http_connections);

		options.setProperty(HTTPConstants.REUSE_HTTP_CLIENT, Boolean.TRUE);
		options.setProperty(HTTPConstants.CACHED_HTTP_CLIENT, new HttpClient(conmgr));			
	}

	/**
	 * Before set-up, this fails with a NullPointerException that explains why.
	 */
	protected final S getStub() {
		if (_stub == null) {
			throw new NullPointerException(
					"Stub has not been set, setServiceURL must be called prior to using this bean");
		}
		return _stub;
	}

	/**
	 * Builds a URI from the given uri.
	 * @param uri non null
	 * @param pathPrefixToServices optional (may be null) to insert in path
	 * @param pathToServices optional to futher qualify the service-uri
	 * @param stripUserinfoQueryFragment when true only scheme, host, port and path are kept.
	 * @return new URI non null
	 * @throws URISyntaxException when rejected by the URI constructor - URI encoding should be done before this.
	 */
	private URI buildURI(URI uri, String pathPrefixToServices, String pathToServices, boolean stripUserinfoQueryFragment) throws URISyntaxException {
		// For example, path "/app", pathToServices "services/JobManager" and prefix "secure/" give
		// "/app/secure/services/JobManager". An empty path becomes "/" first.
		String path= uri.getPath();
		if (pathToServices != null) {
			path= withSep(path) + pathToServices;
		}
		if (pathPrefixToServices != null) {
			// String.replace inserts the prefix before every "services/" in the path, including
			// any already in the server's own path.
			path= path.replace(SERVICES_URL_PATH, withSep(pathPrefixToServices) + SERVICES_URL_PATH);  
		} 
    	return new URI(
			uri.getScheme(),
			stripUserinfoQueryFragment ? null : uri.getUserInfo(),
			uri.getHost(),
			uri.getPort(),
			path,
			stripUserinfoQueryFragment ? null : uri.getQuery(),
			stripUserinfoQueryFragment ? null : uri.getFragment());
	}
	
	private String withSep(String uriPath) {
		return uriPath.endsWith(URL_PATH_SEP) ? uriPath : uriPath + URL_PATH_SEP;		
	}
	
	private void setupStub(URI serviceURI, X509TrustManager trustMgr) throws RuntimeException {
		try {
			// Empty user info is treated as absent.
			String userInfo= serviceURI.getUserInfo() == null
			|| serviceURI.getUserInfo().length() == 0
					? null : serviceURI.getUserInfo();
			// The scheme is compared without case. The secure prefix, the https-only credential
			// rule and the TLS set-up all depend on it.
			boolean isSecureScheme= "https".equalsIgnoreCase(serviceURI.getScheme());
			// get the full service URI without user info, query and fragment
			URI actualServiceURI= buildURI(
	    			serviceURI,
	    			isSecureScheme ? SERVICES_SECURE_PREFIX  : null,
	    			SERVICES_URL_PATH + getServiceName(),
	    			true
	    			);
						
			// The stub URL carries no user info, so credentials travel only through the basic
			// authentication set below.
			_stub= createStub(actualServiceURI.toASCIIString()); // user/password are not part of this URI

			Options options= _stub._getServiceClient().getOptions();			
			
			String userName=  svcClOptionsProps.getProperty(HTTP_AXIS_PROP_USERNAME); 
			String userPW= svcClOptionsProps.getProperty(HTTP_AXIS_PROP_PASSWORD);			
			// Property credentials win. User info is used only when one of the two properties is
			// missing, and then it replaces both. "u:p:q" gives user "u" and password "p:q", while
			// "u:", ":p" and "u" are refused.
			if ((userName == null || userPW == null) && userInfo != null) {	// use info from URI
				int colonPos= userInfo.indexOf(':');			
				if (colonPos <= 0 || colonPos+1 >=  userInfo.length()) {
					throw new IloProcessingServerRuntimeException("Invalid Userid/Password specification, position of ':' is "+colonPos);							
				}
				userName= userInfo.substring(0,colonPos);
				userPW= userInfo.substring(colonPos+1);				
			} 
			if (userName != null && userPW != null) {
				// Credentials are sent only over https, whether they came from properties or from
				// the URL.
				if (!isSecureScheme) {
					throw new IloProcessingServerRuntimeException("Invalid URL scheme '" + serviceURI.getScheme() 
							+ "' with userInfo, must be " + "https");					
				}
				setupBasicAuth(options,userName,userPW);
			}

			// A custom TLS context is registered only for https with a trust manager, whether
			// given or auto-accepted. Otherwise the default certificate handling applies. The port
			// is always set by then through toURI.
			if (isSecureScheme && trustMgr != null) {				  				
				SSLContext sslContext= SSLContext.getInstance("TLS");
				sslContext.init(					
						null,
						new TrustManager[] {					
								trustMgr																							
						}, 
						new SecureRandom());
				sslContext.getSocketFactory();				
				Protocol authProtocol= new Protocol(
						serviceURI.getScheme(),		
						new IloSecureProtocolSocketFactory(sslContext),
						serviceURI.getPort());
				options.setProperty("CUSTOM_PROTOCOL_HANDLER", authProtocol);				
			}

			// Runs last, so the property values apply over the options the stub was created with.
			modifyServiceClientOptions(options);
		} catch (AxisFault e ) {
			// The fault's detail is preferred as the message when there is one.
			throw new RuntimeException(e.getDetail() == null ? e.getMessage() : e.getDetail().toString(), e);
		} catch (URISyntaxException e ) {
			throw new RuntimeException(e.getMessage(), e);			
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (KeyManagementException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * @param options
	 * @param userName non null
	 * @param userPW non null - possibly empty 	 
	 * @return options fluid for builder
	 */
	protected static Options setupBasicAuth(Options options, String userName, String userPW) {
		HttpTransportProperties.Authenticator auth= new HttpTransportProperties.Authenticator();
		// Preemptive mode sends the credentials with the first request instead of waiting for a
		// 401 challenge.
		auth.setPreemptiveAuthentication(true);
		auth.setUsername(userName);
		auth.setPassword(userPW);
				
		options.setProperty(HTTPConstants.AUTHENTICATE, auth); // for BASIC											

		return options;
	}

	/**
	 * Sets the given properties to the Service Client Options
	 * before {@link #createStub(String)} happens in {@link #setServiceURI(URI, X509TrustManager, Properties)}
	 * Only executed if not yet initialized.
	 * @param props <code>null</code> ignored - only HTTP.AXIS.* and WS.* values accepted
	 * @throws IllegalStateException when already initialized.
	 */
	@Override
	public void addProperties(Properties props) {
		// A null argument does nothing and skips the initialization check.
		if (props != null) {
			checkNotInitialized();
			for (Map.Entry<?,?>entry : props.entrySet()) {
				String key= (String)entry.getKey();
				// Keys with any other prefix are dropped without notice. A non-String key fails
				// the cast with ClassCastException.
				if (key.startsWith(HTTP_AXIS_PREFIX_PROPERTY)
						|| key.startsWith(WS_PREFIX_PROPERTY)
						|| key.startsWith(AXIS_PREFIX_PROPERTY)) {
					svcClOptionsProps.put(key,entry.getValue());
				}
			}
		}
	}

	/**
	 * @throws IllegalStateException when initialized.
	 */
	private void checkNotInitialized() {
		if (_stub != null) throw new IllegalStateException("Stub already initialized");		
	}

	/**
	 * Returns the live Properties, not a copy. Changes made after set-up do not reach options that
	 * are already set.
	 */
	protected Properties getProperties() {
		return svcClOptionsProps;
	}
}
