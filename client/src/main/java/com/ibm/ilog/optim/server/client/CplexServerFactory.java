package com.ibm.ilog.optim.server.client;

import com.ibm.ilog.optim.server.client.exception.NotValidProjectException;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;

import javax.net.ssl.X509TrustManager;

/**
 * This factory contains three kinds of static methods.
 * <p>
 * <ul>
 * <li>To get a CplexServer instance, use the {@link CplexServerFactory} <code>createCplexServer</code> method. 
 * It is possible to specify a trustManager 
 * to use secured SSL connection with the CPLEX server.</li>
 * <li>To represent an application, create an instance of {@link OplApplicationPackager} using 
 * the {@link CplexServerFactory} <code>createApplicationPackager</code> method.</li>
 * <li>To create an instance of {@link Result}, use the {@link CplexServerFactory} <code>createResult</code> method.</li>
 *  </ul>
 * </p>
 */
public class CplexServerFactory {

	/**
	 * Creates an instance of {@link CplexServer} using the specified URL of the CPLEX server, a login and password to a user account 
	 * authorized to access the server, and an instance of {@link javax.net.ssl.X509TrustManager X509TustManager}, corresponding 
	 * to a secure SSL connection.
	 * @param serverRootURL The URL of the REST interface of the CPLEX server. The URL is in the form http(s)://<host>:<port>/DecisionService 
	 * where <code>host</code> can be <code>localhost</code> or an IP address, and <code>port</code> is the port number of the server.
	 * @param user The user name used to log in as administrator.
	 * @param password The password used to log in as administrator.
	 * @param trustMgr The manager to choose the X509 certificates.
	 * @return the CPLEX server instance.
	 */
	public static CplexServer createCplexServer(String serverRootURL, String user, String password, X509TrustManager trustMgr) {
		// Delegates to the same-named factory in the impl package; the caller's trust manager is
		// passed unchanged and decides which server certificates are accepted.
		return com.ibm.ilog.optim.server.client.impl.CplexServerFactory.createCplexServer(serverRootURL, user, password, trustMgr);
	}

	/**
	 * Creates an instance of {@link CplexServer} using the specified URL of the CPLEX server, a login and password to a user account 
	 * authorized to access the server. Secure SSL connections to the CPLEX server use the default trust settings of the platform.
	 * @param serverRootURL The URL of the REST interface of the CPLEX server. The URL is in the form http(s)://<host>:<port>/DecisionService 
	 * where <code>host</code> can be <code>localhost</code> or an IP address, and <code>port</code> is the port number of the server.
	 * @param user The user name used to log in as administrator.
	 * @param password The password used to log in as administrator.
	 * @return the CPLEX server instance.
	 */
	public static CplexServer createCplexServer(String serverRootURL, String user, String password) {
		// Delegates to the impl factory, which builds a trust manager from the platform's default
		// trust store.
		return com.ibm.ilog.optim.server.client.impl.CplexServerFactory.createCplexServer(serverRootURL, user, password);
	}

	/**
	 * Creates an instance of {@link OplApplicationPackager} to represent an application 
	 * when deploying on the CPLEX server, using the
	 * specified name for the application, and the specified OPL project folder.
	 * If the specified file is not a valid OPL Application (a Project), raises a {@link NotValidProjectException}.
	 * 
	 * @param name The name of the application, used to identify the application on the CPLEX server.
	 * @param projectPath the folder of the OPL project
	 * @return A new instance of {@link OplApplicationPackager}
	 * @throws NotValidProjectException if projectPath is not a valid project 
	 */
	public static OplApplicationPackager createApplicationPackager(String name, File projectPath) 
	throws NotValidProjectException {
		// Same as the filtered overload with a null filter, so every entry of the project folder
		// is packaged.
		return com.ibm.ilog.optim.server.client.impl.CplexServerFactory.createApplicationPackager(name, projectPath);
	}

	/**
	 * Creates an instance of {@link OplApplicationPackager} to represent an application when deploying on the CPLEX server,
	 * when the specified project contains modules or inner folders that match the specified filter.
	 * If {@code filter} specifies a <code>null</code> filter, then the packager does not filter the project content.
	 * 
	 * @param name The name used to identify the application on the CPLEX server.
	 * @param projectPath the folder of the OPL project
	 * @param filter A file filter that can be applied on project modules.
	 * @return A new instance of {@link OplApplicationPackager}
	 * @throws NotValidProjectException if projectPath is not a valid project 
	 */
	public static OplApplicationPackager createApplicationPackager(String name, File projectPath, FileFilter filter)
	throws NotValidProjectException {
		// A null filter makes listFiles return every entry; the folder must hold a .oplproject
		// file or NotValidProjectException is thrown.
		return com.ibm.ilog.optim.server.client.impl.CplexServerFactory.createApplicationPackager(name, projectPath, filter);
	}
	
	/**
	 * Creates an instance of {@link Result} from an InputStream containing the solution archive (ZIP) downloaded from the CPLEX server.
	 * @param input The InputStream of a ZIP archive that contains a solution.
	 * @return A Result object that makes the solution accessible.
	 * @throws IOException If an error occurs reading from the inputStream.
	 */
	public static Result createResult(InputStream input) throws IOException {
		// The stream is handed unchanged to the result implementation; closing it is left to the
		// caller.
		return com.ibm.ilog.optim.server.client.impl.CplexServerFactory.createResult(input);
	}


}
