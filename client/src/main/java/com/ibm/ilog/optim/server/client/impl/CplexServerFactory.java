/*
 * Builds the implementation objects behind the public factory, each method passing its arguments
 * straight to a constructor of CplexServerImpl, OplApplicationPackagerImpl or ResultImpl. When no
 * trust manager is given, the JVM's default X509 trust manager is looked up through
 * TrustManagerFactory and used for the server connection.
 */
package com.ibm.ilog.optim.server.client.impl;

import com.ibm.ilog.optim.server.client.CplexServer;
import com.ibm.ilog.optim.server.client.OplApplicationPackager;
import com.ibm.ilog.optim.server.client.Result;
import com.ibm.ilog.optim.server.client.exception.NotValidProjectException;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CplexServerFactory {
	
	
	public static CplexServer createCplexServer(String serverRootURL, String user, String password, X509TrustManager trustMgr) {
		return new CplexServerImpl(serverRootURL, user, password, trustMgr);
	}

	public static CplexServer createCplexServer(String serverRootURL, String user, String password) {
		// The default trust manager is resolved here, at creation time, and a new lookup runs on
		// each call, so a broken trust setup fails this call rather than the first server request.
		return new CplexServerImpl(serverRootURL, user, password, defaultTrustManager());
	}

	/**
	 * Initialising the factory with a null KeyStore makes it load the JVM's default trust store,
	 * and the first X509TrustManager in the returned array is taken. A GeneralSecurityException,
	 * or an array with no X509 manager, is rethrown as the unchecked IllegalStateException.
	 */
	private static X509TrustManager defaultTrustManager() {
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			for (TrustManager tm : tmf.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					return (X509TrustManager) tm;
				}
			}
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		throw new IllegalStateException("No X509TrustManager available");
	}
	
	/**
	 * String overload that hands the value unchanged to ResultImpl; the public factory exposes
	 * only the InputStream form.
	 */
	public static Result createResult(String archive) throws IOException {
		return new ResultImpl(archive); 
	}
	
	
	public static OplApplicationPackager createApplicationPackager(String name, File oplProjectPath) 
	throws NotValidProjectException {
		return new OplApplicationPackagerImpl(name, oplProjectPath);
	}

	public static OplApplicationPackager createApplicationPackager(String name, File oplProjectPath, FileFilter includeFilter)
	throws NotValidProjectException {
		return new OplApplicationPackagerImpl(name, oplProjectPath, includeFilter);
	}

	public static Result createResult(InputStream is) throws IOException {
		return new ResultImpl(is);
	}

}
