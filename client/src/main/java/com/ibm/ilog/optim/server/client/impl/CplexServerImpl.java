/*
 * Implements CplexServer on top of the ODMS web-service clients. Deployment calls share one lazily
 * created deployment manager, while getJob builds a new job manager on each call and each returned
 * OplApplication later builds its own. Every client is set up with the same root URL, the same
 * trust manager and a fresh copy of the credential properties. Library exceptions are turned into
 * this client's checked exceptions, and deploy and undeploy cast their arguments, so they only
 * accept the implementations from this package.
 */
package com.ibm.ilog.optim.server.client.impl;

import com.ibm.ilog.optim.server.client.Application;
import com.ibm.ilog.optim.server.client.CplexServer;
import com.ibm.ilog.optim.server.client.Job;
import com.ibm.ilog.optim.server.client.OplApplicationPackager;
import com.ibm.ilog.optim.server.client.exception.ApplicationAlreadyDeployedException;
import com.ibm.ilog.optim.server.client.exception.ArchiveNotDeployedException;
import com.ibm.ilog.optim.server.client.exception.ServerConnectionException;
import com.ibm.ilog.optim.server.client.exception.UnknownJobException;

import ilog.odms.applicationserver.deployment.ws.client.IloDeploymentManagerWebService;
import ilog.odms.base.ws.client.IloBaseManagerWebService;
import ilog.odms.optimserver.deployment.IloApplicationAlreadyDeployedException;
import ilog.odms.optimserver.deployment.IloArchiveNotDeployedException;
import ilog.odms.optimserver.deployment.IloDeployedApplicationSummary;
import ilog.odms.optimserver.deployment.IloDeploymentArchive;
import ilog.odms.optimserver.job.IloUnknownJobException;
import ilog.odms.optimserver.job.ws.client.IloJobManagerWebService;

import java.io.IOException;
import java.util.Properties;

import javax.net.ssl.X509TrustManager;

class CplexServerImpl implements CplexServer{
	
	/**
	 * Passed to every web-service setup call here and to each OplApplication created, so all
	 * connections share the same certificate checks.
	 */
	private final X509TrustManager _trustMgr;
	public static final X509TrustManager AUTO_ACCEPT_TRUSTMANAGER= 
		IloBaseManagerWebService.TRUST_ALL_CERTIFICATES;
	private final String _serverRootURL;
	private final String _user;
	private final String _password;
		
	/**
	 * Cached deployment client; null until first use, and null again after a failed setup.
	 */
	private IloDeploymentManagerWebService _dm;
	
	CplexServerImpl(String serverRootURL, String user, String password, X509TrustManager trustMgr) {
		_serverRootURL= serverRootURL;
		_user= user;
		_password= password;
		_trustMgr= trustMgr;
	}
	
	/**
	 * Returns a new Properties on each call, so no two web-service clients share one map; the user
	 * name and password travel to each setupODMEServerURL call under these two keys.
	 */
	protected Properties getCredProps() {
	    Properties props= new Properties();
		props.put("HTTP.AXIS.userName", _user);
		props.put("HTTP.AXIS.password", _password);
	    return props;
	}
	
	/**
	 * The cast means only packagers built by the factory are accepted. The archive is released in
	 * finally whether deploy succeeds or throws. After deploying, the application is looked up
	 * again by the packager's name, so the result is null if the server lists no OPL application
	 * with that id.
	 */
	public OplApplication deploy(OplApplicationPackager packagedApplication) throws IOException, ApplicationAlreadyDeployedException, ServerConnectionException {
		IloDeploymentArchive archive= ((OplApplicationPackagerImpl)packagedApplication).getDeploymentArchive();
		try {
			getDeploymentManager().deploy(archive);
			return getDeployedApplication(packagedApplication.getName());
		} catch (IloApplicationAlreadyDeployedException e) {
			throw new ApplicationAlreadyDeployedException();
		} finally {
			archive.release();
		}
	}
	
	/**
	 * Undeploy is keyed by archive checksum, not by name, and the argument must be an
	 * OplApplication from this package.
	 */
	public void undeploy(Application oplApplication) throws ArchiveNotDeployedException,ServerConnectionException {
		try {
			getDeploymentManager().undeploy(((OplApplication)oplApplication).getArchiveChecksum());
		} catch (IloArchiveNotDeployedException e) {
			throw new ArchiveNotDeployedException();
		} 
	}

	public OplApplication[] getDeployedApplications() throws ServerConnectionException {
		// Only applications of the OPL type are listed; an empty listing gives an empty array, and
		// each wrapper gets its own credential copy.
		IloDeployedApplicationSummary[] list= getDeploymentManager().listByType(OplApplicationPackagerImpl.OPL_APP_TYPE);
		OplApplication[] apps=new OplApplication[list.length];
		for(int i=0; i<list.length ;i++) {
			apps[i]= new OplApplication(_serverRootURL, getCredProps(), list[i], _trustMgr);
		}
		return apps;
	}

	/**
	 * Linear scan comparing application ids with equals; the first match wins, and null is
	 * returned when none matches, including when id is null.
	 */
	public OplApplication getDeployedApplication(String id) throws ServerConnectionException {
		IloDeployedApplicationSummary[] list= getDeploymentManager().listByType(OplApplicationPackagerImpl.OPL_APP_TYPE);
		for (IloDeployedApplicationSummary app : list) {
			if (app.getApplicationId().equals(id))
					return new OplApplication(_serverRootURL, getCredProps(), app, _trustMgr);  
		}
		return null;
	}
	
	/**
	 * Builds a new job manager for each call. getJobSummary is called only to check that the id
	 * exists, and its result is discarded; the returned job keeps using this same manager.
	 */
	public Job getJob(String jobId) throws UnknownJobException {	
		IloJobManagerWebService jm= new IloJobManagerWebService();
		
		Properties properties= getCredProps();
		jm.setupODMEServerURL(_serverRootURL, _trustMgr, properties);
		try {
			jm.getJobSummary(jobId);
		} catch (IloUnknownJobException e) {
			throw new UnknownJobException();
		}
		return new OplJobImpl(jm, jobId);
	}
	
	/**
	 * Created lazily and cached; a RuntimeException during setup becomes ServerConnectionException
	 * and leaves the field unset, so a later call tries the setup again.
	 */
	private IloDeploymentManagerWebService getDeploymentManager() throws ServerConnectionException {
		if(_dm == null) {
		try {
			_dm= new IloDeploymentManagerWebService();
			Properties credProps = getCredProps();
			_dm.setupODMEServerURL(_serverRootURL, _trustMgr, credProps);
		} catch (RuntimeException rtExc) {
			_dm = null;
			rtExc.printStackTrace();
			throw new ServerConnectionException(rtExc);
		}
		}
		return _dm;
	}
	
}
