package ilog.odms.optimserver.deployment.odm;

import ilog.odms.common.IloCommonClientMessageCodes;
import ilog.odms.optimserver.deployment.IloDeploymentArchive;
import ilog.odms.utils.io.IloFileUtils;
import ilog.odms.utils.io.IloIO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipInputStream;

/**
 * This class explodes an ODM <i>deployment archive</i> into separate files
 * so it can be used as a <i>deployed application</i> for the ODM optimizer server.
 *
 */
public class IloOdmDeploymentArchiveExploder {
	
	/** Copyright notice */ 
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	/** Name of properties file recording the contents and file sizes of the 
	 *  ODM Application directory */
	private static final String ODMAPP_CONTENT_PROPS_FILENAME = "odm_archive_contents.properties";

	/** Private no-arg constructor to prevent instantiation and subclassing of this class. */
	private IloOdmDeploymentArchiveExploder(){
	}


	/**
	 * Explode the given ODM Application archive
	 * 
	 * <p>If the directory to hold the archive contents doesn't exist,
	 * it is created by this method.
	 * 
	 * @param archive  The ODM Application deployment archive to be exploded
	 * @param deployedAppLocation  The directory to hold the exploded ODM Applications.
	 * @throws IOException  If an error occurs creating or reading files.
	 * @throws IllegalArgumentException  If the specified deployedAppLocation
	 *  is not a directory or cannot be written to.
	 */
	public static void explodeOdmApp(IloDeploymentArchive archive, File deployedAppLocation) 
	throws IOException{
		boolean extracted = false;
		try{
			// If need be, create directory used for /odmapp folder
			if (!deployedAppLocation.exists()){
				// mkdirs creates any missing parent directories too.
				if (!deployedAppLocation.mkdirs()){
					throw new IllegalArgumentException("Can't create directory "+deployedAppLocation);
				}
			}
			
			// Make sure the contents of the ODM Application deployment archive file 
			//   can be exploded into the deployedAppLocation
			if (!deployedAppLocation.isDirectory()){
				throw new IllegalArgumentException(deployedAppLocation+" is not a directory");
			}
			// Checked before extraction so a read-only directory fails fast, before any entries
			// are written.
			if (!deployedAppLocation.canWrite()){
				throw new IllegalArgumentException("Can't write to "+deployedAppLocation);
			}
			
			// Write ODM Application archive files as siblings of a properties file
			// recording the filenames and lengths of files.
			Properties filenameLengthPairs = new Properties();
			// The zip is not closed here, so closing it depends on extract.
			final ZipInputStream zip = new ZipInputStream(archive.openStream());
			// Each extracted entry's name and length are recorded in filenameLengthPairs, which
			// checkOdmApp later reads back.
			IloIO.instance().extract(zip, deployedAppLocation, filenameLengthPairs);

			// Write content properties file into ODM Application exploded directory.
			//   Store filenames and file lengths of contents into properties file.
			FileOutputStream propsStream = null;
			try{
				// Written into the same directory as the extracted files, so an entry with this
				// name would be overwritten.
				propsStream = new FileOutputStream(new File(deployedAppLocation, ODMAPP_CONTENT_PROPS_FILENAME));
				filenameLengthPairs.store(propsStream, 
						"ODM Archive Id="+archive.getApplicationId()+
						"; version="+archive.getApplicationVersion()+
						" exploded at "+new Date());
			}
			finally{
				if (propsStream != null){
					propsStream.close();
				}
			}
			// Set only after the properties file is written and closed, so a failure while writing
			// it still triggers the cleanup below.
			extracted = true;
		}
		finally{
			// Runs on every exit; if any step failed, including a bad directory argument, the
			// whole directory is removed recursively, which also deletes a directory that existed
			// before this call.
			if (!extracted && !IloFileUtils.recursiveDelete(deployedAppLocation)){
				IloCommonClientMessageCodes.CIVDM2001W_FailedToRemoveODMAppDir.log(deployedAppLocation);
			}
		}
	}




	/**
	 * Check the given ODM Application directory to make sure it is a reasonable 
	 *  facimile of an exploded ODM deployment archive.
	 * 
	 * @param deployedAppLocation  The putative ODM Application directory.
	 * @param failIfNotFound Fail by raising an exception if application can not be 
	 *  checked (recommended).
	 * @throws FileNotFoundException  If the ODM Application directory fails
	 *   some of the internal consistency tests if this method is called with
	 *   the failIfNotFound parameter set to true. 
	 * @return A pointer to the *.odmapp file in the application directory, or null
	 *   if none could be found
	 */
	public static File checkOdmApp(File deployedAppLocation, boolean failIfNotFound) 
			throws IOException {
		
		File[] files = null;
		
		// Make sure ODM Application directory exists
		if (!deployedAppLocation.exists()){
			if (failIfNotFound){
				IloCommonClientMessageCodes.CIVDM2002E_CannotFindODMAppDir.log(deployedAppLocation);
				throw new FileNotFoundException(deployedAppLocation.getAbsolutePath());
			} else {
				IloCommonClientMessageCodes.CIVDM2000F.fine(
						IloCommonClientMessageCodes.CIVDM2002E_CannotFindODMAppDir, deployedAppLocation);
			}
		} else {
		
			// Make sure ODM Application directory contains exactly one file
			//  with a .odmapp extension.
			files = deployedAppLocation.listFiles(new FilenameFilter(){
				public boolean accept(File dir, String name){
					// Matching ignores case, so "App.ODMAPP" also counts.
					return name.toLowerCase().endsWith(".odmapp");
				}
			});
			
			// listFiles returns null when the path is not a directory or cannot be read; that case
			// is handled like an empty listing.
			if (files == null || files.length == 0){
				if (failIfNotFound){
					IloCommonClientMessageCodes.CIVDM2003E_CannotFindAnyODMAppInDir.log(deployedAppLocation);
					throw new FileNotFoundException(
							deployedAppLocation.getAbsolutePath()+File.separator+"*.odmapp");
				} else {
					IloCommonClientMessageCodes.CIVDM2000F.fine(
							IloCommonClientMessageCodes.CIVDM2003E_CannotFindAnyODMAppInDir, deployedAppLocation);
				}
			} else if (files.length > 1){
				if (failIfNotFound){
					IloCommonClientMessageCodes.CIVDM2004E_MoreThanOneODMAppInDir.log(deployedAppLocation);
					throw new FileNotFoundException("Too many files in "+deployedAppLocation.getAbsolutePath()
							+File.separator+"*.odmapp");
				}
				else{
					IloCommonClientMessageCodes.CIVDM2000F.fine(
							IloCommonClientMessageCodes.CIVDM2004E_MoreThanOneODMAppInDir, 
							deployedAppLocation);
				}
			}
			
			// Check that application contents properties file exists
			File contentPropsFile = new File(deployedAppLocation, ODMAPP_CONTENT_PROPS_FILENAME);
			FileInputStream propsStream = null;
			try{
				// A missing contents file raises FileNotFoundException, an IOException, so it
				// takes the same path as a read error.
				propsStream = new FileInputStream(contentPropsFile);
				
				// Load the filename + length pairs recorded in the application contents properties
				final Properties contentProps = new Properties();
				contentProps.load(propsStream);
				
				// For each filename+length pair, check that an archive file by that name
				//  exists in the ODMApp folder alongside the content properties file,
				//  and that it has the right length.
				Iterator iterator = contentProps.entrySet().iterator();
				while(iterator.hasNext()){
					Map.Entry fileNameLengthPair = (Map.Entry)iterator.next();
					File archiveFile = new File(deployedAppLocation, (String)fileNameLengthPair.getKey());
					
					// File.length() returns 0 for a missing file, so a missing file with a
					// recorded length of 0 passes as a match.
					long lengthOnDisk = archiveFile.length();
					// A value that is not a number throws NumberFormatException, which the
					// IOException handler below does not catch, so it escapes even when
					// failIfNotFound is false.
					long length = Long.parseLong((String)fileNameLengthPair.getValue());
					if (lengthOnDisk == length){
						continue;
					}
					String archiveFileAbsolutePath = archiveFile.getAbsolutePath();
					if (length > 0){
						if (failIfNotFound){
							IloCommonClientMessageCodes.CIVDM2005E_ODMAppFileSizeMismatch.log( 
									archiveFileAbsolutePath, lengthOnDisk, length);
							throw new IOException(
									IloCommonClientMessageCodes.CIVDM2005E_ODMAppFileSizeMismatch.extractMessage(
											archiveFileAbsolutePath, lengthOnDisk, length) );
						} else {
							IloCommonClientMessageCodes.CIVDM2000F.fine(
									IloCommonClientMessageCodes.CIVDM2005E_ODMAppFileSizeMismatch,
									archiveFileAbsolutePath, lengthOnDisk, length );
							// Check failed; report by returning null
							files = null; 
						}
					}
					else{
						// A recorded length of zero or below takes this branch, so a mismatch here
						// is only logged at fine level and never fails the check, even with
						// failIfNotFound; a value of -N accepts a file of N bytes on disk.
						if (lengthOnDisk == -length){
							continue;
						}
						IloCommonClientMessageCodes.CIVDM2000F.fine(
								"odm archive file {0} length on disk={1} does not match recorded length={2}",
								archiveFileAbsolutePath, lengthOnDisk, length );
					}
				}
			}
			catch(IOException e){
				if (failIfNotFound){
					IloCommonClientMessageCodes.CIVDM2006E_ODMAppContentsFileReadError.log(
							contentPropsFile, e.getMessage());
					throw e;
				} else {
					IloCommonClientMessageCodes.CIVDM2000F.fine(
							IloCommonClientMessageCodes.CIVDM2006E_ODMAppContentsFileReadError,
							contentPropsFile, e.getMessage());
					// Check failed; report by returning null
					files = null;
				}
			}
			finally{
				if (propsStream != null){
					try{ 
						// A close failure is only logged, so it cannot replace the result or the
						// exception of the check.
						propsStream.close();
					} catch (IOException e){
						IloCommonClientMessageCodes.CIVDM2007W_ExceptionClosingPropertiesFile.log(e);
					}
				}
			}
		}
		// Returns a file only when exactly one *.odmapp was found and no check cleared the result;
		// every other outcome returns null.
		if (files != null && files.length == 1){
			return files[0];
		}
		return null;
		
	}


}
