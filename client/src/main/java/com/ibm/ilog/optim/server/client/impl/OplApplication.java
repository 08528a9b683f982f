/*
 * Wraps one deployed-application summary and submits or lists jobs against it, always identifying
 * the application by its archive checksum. Name and checksum come from the summary captured at
 * construction and are never refreshed. A job-manager client is created on first use and is then
 * shared by every submit, every listing and every Job returned.
 */
package com.ibm.ilog.optim.server.client.impl;

import com.ibm.ilog.optim.server.client.Application;
import com.ibm.ilog.optim.server.client.Job;
import com.ibm.ilog.optim.server.client.exception.ArchiveNotDeployedException;

import ilog.odms.optimserver.deployment.IloArchiveNotDeployedException;
import ilog.odms.optimserver.deployment.IloDeployedApplicationSummary;
import ilog.odms.optimserver.job.IloJobSummary;
import ilog.odms.optimserver.job.ws.client.IloJobManagerWebService;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;

import javax.net.ssl.X509TrustManager;

class OplApplication implements Application {

	/**
	 * Key under which submit passes the run configuration name to the server.
	 */
	protected static final String RUN_CONFIG_PROPERTY= "RUN_CONFIG";
	private IloJobManagerWebService _jm;
	private final String _serverRootURL;
	private final IloDeployedApplicationSummary _appSummary;
	private final Properties _credentials;
	private final X509TrustManager _trustMgr;

	OplApplication(String serverRootURL, Properties credentials, IloDeployedApplicationSummary app, X509TrustManager trustMgr) {
		_serverRootURL=serverRootURL;
		_credentials= credentials;
		_appSummary= app;
		_trustMgr= trustMgr;
	}
	
	public String getName() {
		return _appSummary.getApplicationId();
	}

	public String getArchiveChecksum() {
		return _appSummary.getArchiveChecksum();
	}

	/**
	 * Passes a null run configuration and empty properties, so no RUN_CONFIG key is sent.
	 */
	public Job submit() throws ArchiveNotDeployedException {
		return submit(null, new Properties());
	}
	
	public Job submit(String runconfig) throws ArchiveNotDeployedException {
		return submit(runconfig,new Properties());
	}
	
	/**
	 * Copies props into a new Properties so that adding RUN_CONFIG never changes the caller's
	 * object; propertyNames also yields inherited defaults, so those are flattened into the copy.
	 * props must not be null. A non-null runconfig overrides any RUN_CONFIG already in props, and
	 * with null such an entry is kept. Example: props {MinimumCost=200, RUN_CONFIG=a} with
	 * runconfig "b" sends {MinimumCost=200, RUN_CONFIG=b}.
	 */
	public Job submit(String runconfig, Properties props) throws ArchiveNotDeployedException {
		try {
			Properties p= new Properties();
			for (Enumeration<String> e= (Enumeration<String>) props.propertyNames(); e.hasMoreElements();) {
				String key=e.nextElement();
				p.setProperty(key, props.getProperty(key));
			}
			if (runconfig!=null) 
				p.setProperty(RUN_CONFIG_PROPERTY, runconfig);
			String jobId = getJobManager().submit(getArchiveChecksum(), p);
			return new OplJobImpl(getJobManager(), jobId);
		} catch (IloArchiveNotDeployedException e) {
			throw new ArchiveNotDeployedException();
		}
	}

	/**
	 * Lists job summaries by archive checksum and wraps each job id in the server's order; the
	 * jobs share this application's job manager.
	 */
	public Job[] getJobs() {
		IloJobSummary[] summaries = getJobManager().list(getArchiveChecksum());
		ArrayList<OplJobImpl> list = new ArrayList<OplJobImpl>();
		for (IloJobSummary sum : summaries) {
			list.add(new OplJobImpl(getJobManager(), sum.getJobId()));
		}
		return list.toArray(new OplJobImpl[list.size()]);
	}

	/**
	 * Created on first call from the stored URL, trust manager and credentials, then reused for
	 * the life of this object.
	 */
	private IloJobManagerWebService getJobManager() {
		if(_jm==null) {
			_jm= new IloJobManagerWebService();
			_jm.setupODMEServerURL(_serverRootURL, _trustMgr, 
					_credentials);
		}
		return _jm;
	}

	/**
	 * Equality is by archive checksum only, and hashCode matches it.
	 */
	public boolean equals(Object o) {
		if(! (o instanceof OplApplication)) return false;
		return ((OplApplication)o).getArchiveChecksum().equals(getArchiveChecksum());
	}

	public int hashCode() {
		return getArchiveChecksum().hashCode();
	}

}
