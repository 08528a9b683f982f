/*
 * Builds an OPL deployment archive from a project folder. The constructor validates the folder and
 * registers its top-level entries with the library packager, and getDeploymentArchive turns them
 * into an archive on demand. getChecksum reuses the cached archive or builds one, so checksum and
 * deploy work through the same archive field.
 */
package com.ibm.ilog.optim.server.client.impl;

import com.ibm.ilog.optim.server.client.OplApplicationPackager;
import com.ibm.ilog.optim.server.client.exception.NotValidProjectException;

import ilog.odms.optimserver.deployment.IloDeploymentArchive;
import ilog.odms.optimserver.deployment.basic.IloDeploymentArchivePackager;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

class OplApplicationPackagerImpl implements OplApplicationPackager {

	/**
	 * Every application packaged here gets this same version.
	 */
	private static final String OPL_APP_DEFAULT_VERSION= "1.0";
	/**
	 * Also used by CplexServerImpl to limit server listings to OPL applications.
	 */
	public static final String OPL_APP_TYPE= "OPL";

	private final IloDeploymentArchivePackager _packager;
	
	/**
	 * Last archive built; null until getDeploymentArchive or getChecksum first runs.
	 */
	private IloDeploymentArchive _archive;
	
	OplApplicationPackagerImpl (String name, File oplProjectPath) 
	throws NotValidProjectException, IllegalArgumentException {
		this(name, oplProjectPath, null);
	}
	
	/**
	 * The name is checked first, so null or empty gives IllegalArgumentException before the folder
	 * is checked. Only direct entries of the folder are added, with a null filter taking all of
	 * them and a subfolder counting as one resource. Example: a folder holding .oplproject,
	 * model.mod and data/ yields three resources.
	 */
	OplApplicationPackagerImpl (String name, File oplProjectPath, FileFilter includeFilter) 
	throws NotValidProjectException {
		if (name == null || name.length() == 0)
			throw new IllegalArgumentException();
		_packager= new IloDeploymentArchivePackager(name, OPL_APP_DEFAULT_VERSION, OPL_APP_TYPE);	
		_packager.addParameter("JOBS_CLEAN_AGE", "-1");
		if(! isValidProject(oplProjectPath)) {
			throw new NotValidProjectException();
		}
		for(File file :  oplProjectPath.listFiles(includeFilter)) {
			_packager.addResource(file);
		}
	}
	
	/**
	 * A folder counts as a project only if it exists, is a directory and directly contains a
	 * .oplproject entry.
	 */
	private boolean isValidProject(File path) {
		if( path.exists() && path.isDirectory() && new File(path, ".oplproject").exists()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Builds a fresh archive on each call and replaces the cached one, which it releases first;
	 * deploy later releases the new one.
	 */
	public IloDeploymentArchive getDeploymentArchive() throws IOException {
		if (_archive != null)
			_archive.release();
		 _archive= _packager.createArchive();
		return _archive;
	}

	public String getName() {
		return _packager.getApplicationId();
	}

	/**
	 * Builds an archive only when none is cached; otherwise it returns the checksum of the cached
	 * one.
	 */
	public String getChecksum() throws IOException {
		if(_archive==null) {
			_archive = getDeploymentArchive();
		}
		return _archive.getArchiveChecksum();
	}

}
