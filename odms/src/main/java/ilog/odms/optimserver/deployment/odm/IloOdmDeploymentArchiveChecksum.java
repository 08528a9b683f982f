package ilog.odms.optimserver.deployment.odm;

import ilog.odms.common.IloCommonClientMessageCodes;
import ilog.odms.optimserver.deployment.IloDeploymentArchive;
import ilog.odms.optimserver.deployment.basic.IloDeploymentArchiveChecksum;
import ilog.odms.utils.io.IloIO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * ODM deployment archive checksum helper.
 * The checksum of an ODM application is computed from:
 * <ul><li>the MANIFEST file, </li>
 * <li>the files contained in the ".odmapp" archive, the ".odmds" deployment settings being hashed last
 * with its archive checksum attribute cleared</li>
 * <li>the class path dependancies</li>
 * </ul>
 * Since the ODMAPP zip file includes itself other zip archives, these files are extracted with java.util.zip.ZipInputStream.
 * Please note that all files are hashed in alphabetical order, so that the algorithm is adaptive to the zip file content order.
 */
public class IloOdmDeploymentArchiveChecksum extends IloDeploymentArchiveChecksum {

	public static final String COPYRIGHT_NOTICE = "Copyright Acme Holdings 2005,2012";
	
	/** The full XPath of the ODM settings node that contains the archive checksum. */
	private static final String ODMDS_DEPLOYMENT_PLATFORM_NODE_PATH = "//deploymentSettings/deployment/platform";
	/** The attribute name in the platform node. */
	private static final String ODMDS_ATTRNAME_ARCHIVE_CHECKSUM = "archiveChecksum";
	
	private static final String ODM_APPLICATION_FILE_EXTENSION = ".odmapp";

	private static final String ODM_DEPLOYMENT_SETTINGS_FILE_EXTENSION = ".odmds";

	private static boolean __TraceChecksum__ = false;

	public IloOdmDeploymentArchiveChecksum(
			String applicationId, String applicationVersion) {
		super(applicationId, applicationVersion);
	}
	/**
	 * Update the checksum from the .odmds file.
	 * The .odmds must be changed such that the attribute {@value #ODMDS_ATTRNAME_ARCHIVE_CHECKSUM} is set to null, 
	 * only then can the checksum be digested.
	 * 
	 * @param odmdsStream InputStream, .odmds file IO 
	 * 
	 * @throws IOException
	 */
	public void updateWithOdmDeploymentSettings(InputStream odmdsStream) throws IOException {
		
		Document odmdsDoc = readODMDSFromStream(odmdsStream);
		
		Node optimserverNode = odmdsDoc.selectSingleNode(ODMDS_DEPLOYMENT_PLATFORM_NODE_PATH);
		// The checksum attribute is cleared before hashing, so the digest does not depend on the
		// checksum value that will later be written into this same file. The file is then hashed
		// as it is written back out after the change, not as the original bytes.
		if (optimserverNode != null) {
			((Element) optimserverNode).addAttribute(ODMDS_ATTRNAME_ARCHIVE_CHECKSUM, null);
		}
		
		ByteArrayOutputStream xmlOutput = new ByteArrayOutputStream();
		
		OutputStreamWriter writer = new OutputStreamWriter(xmlOutput);
		odmdsDoc.write(writer);
		writer.flush();
		writer.close();
		
		ByteArrayInputStream xmlInput = new ByteArrayInputStream(xmlOutput.toByteArray());
		// The label uses the "*.odmds" form, so it does not depend on the actual entry name.
		update(xmlInput, "*"+ODM_DEPLOYMENT_SETTINGS_FILE_EXTENSION);
	}
	
	/**
	 * Update the ODMDS dom document, inserting the checksum value in the archiveChecksum attribute of the current platform deployment definition 
	 */
	public static void insertArchiveChecksumInOdmDeploymentSettings(Document odmdsDoc, String checksum) {
		Node optimserverNode = odmdsDoc.selectSingleNode(ODMDS_DEPLOYMENT_PLATFORM_NODE_PATH);
		// Documents without the platform node are left unchanged, and nothing is logged.
		if (optimserverNode != null) {
			((Element) optimserverNode).addAttribute(ODMDS_ATTRNAME_ARCHIVE_CHECKSUM, checksum);
			IloCommonClientMessageCodes.CIVDM2000F.fine("Updated {0} to CheckSum value ''{1}''", new Object[] {ODMDS_ATTRNAME_ARCHIVE_CHECKSUM, checksum});
		}
	}

	/**
	 * As part of ODM, compute the checksum of a full deployment archive (odmapp + jar files)
	 * @param archive
	 * @return checksum
	 * @throws IOException
	 */
	public static String computeOdmChecksum(IloDeploymentArchive archive) throws IOException {
		ZipInputStream archiveInput = null;
		NamedInputStreamMap odmappFiles = new NamedInputStreamMap();
		NamedInputStreamMap dependantFiles = new NamedInputStreamMap();
		try {
			Manifest manifest = null;

			archiveInput = new ZipInputStream(archive.openStream());
			ZipEntry entry;
			// Each entry is reached by reopening the whole archive and scanning forward to it.
			// Every provider therefore owns its own positioned stream, independent of this outer
			// loop, and the archive is read once per entry.
			do {
				entry = archiveInput.getNextEntry();
				if (entry != null) {
					String entryName = entry.getName(); //... in zipped file
					IloCommonClientMessageCodes.CIVDM2000F.fine("Processing entry {0}", new Object[]{entryName});
					if (isOdmApp(entryName)){
						IloCommonClientMessageCodes.CIVDM2000F.fine("Found ODMAPP {0}", new Object[]{entryName});

						/* Read the ODMApp in the ZipInputStream for the concrete file we are dealing with */
						ZipInputStream odmAppZipStream = new ZipInputStream(seekEntryStream(
								new ZipInputStream(archive.openStream()), entryName));

						/* Traverse the files contained in the ODMApp */
						ZipEntry odmappEntry;
						try {
							do {
								odmappEntry = odmAppZipStream.getNextEntry();
								if (odmappEntry != null) {
									String odmappEntryName = odmappEntry.getName();
									IloCommonClientMessageCodes.CIVDM2000F.fine("ODMApp {0} archive {1}", new Object[]{entryName, odmappEntryName});

									/* This is the ODMApp, file we want to extract */		
									ZipInputStream odmAppEntryZipStream = seekEntryStream(
											new ZipInputStream(archive.openStream()), entryName);
									/* This is the concrete file in the ODMApp */
									ZipInputStreamProvider odmappEntryStream = new ZipInputStreamProvider(seekEntryStream(
											new ZipInputStream(odmAppEntryZipStream), odmappEntryName));

									// An entry whose name ends in MANIFEST.MF is parsed rather than
									// hashed as a file. If several match, the last one read wins. If
									// none is present, the manifest stays null.
									if (odmappEntryName.endsWith("MANIFEST.MF")) {
										IloCommonClientMessageCodes.CIVDM2000F.fine("Found MANIFEST.MF", new Object[0]);
										manifest = new Manifest(odmappEntryStream.open());
										odmappEntryStream.close();
									}
									else {
										odmappFiles.put(odmappEntryName, odmappEntryStream);
									}
								}
							} while (odmappEntry != null);
						} finally {
							IloIO.close(odmAppZipStream);
						}
					} else {
						IloCommonClientMessageCodes.CIVDM2000F.fine("Dependant archive {0}", new Object[]{entryName});
						// Every entry that is not an .odmapp counts as a dependency, keyed by its
						// name inside the archive.
						dependantFiles.put(entryName, new ZipInputStreamProvider(seekEntryStream(
								new ZipInputStream(archive.openStream()), entryName)));
					}
				}
			} while (entry != null);

			// If the archive holds no .odmapp, manifest stays null and the application file map is
			// empty.
			return computeOdmChecksum(archive.getApplicationId(), archive.getApplicationVersion(), manifest, odmappFiles, dependantFiles);
		} finally {
			/* Destroy the Zip input stream. */
			IloIO.close(archiveInput);
			odmappFiles.close();
			dependantFiles.close();
		}
	}

	public static String computeOdmChecksum(String applicationId, String appDataVersion, File odmAppFile, String[] depFiles) throws IOException {
		return computeOdmChecksum(applicationId, appDataVersion, odmAppFile.toURI().toURL(), depFiles);
	}

	public static String computeOdmChecksum(String applicationId, String appDataVersion, URL odmAppURL, String[] depFiles) throws IOException {
		NamedInputStreamMap odmappFiles = new NamedInputStreamMap();
		NamedInputStreamMap dependantFiles = new NamedInputStreamMap();
		try {
			IloCommonClientMessageCodes.CIVDM2000F.fine("Processing ODMAPP {0}", new Object[]{odmAppURL});

			return computeOdmChecksum(applicationId, appDataVersion, odmAppURL, depFiles, odmappFiles, dependantFiles);

		} catch (URISyntaxException uriExc) {
			throw new IOException(uriExc);
		} finally {
			odmappFiles.close();
			dependantFiles.close();
		}
	}

	private static String computeOdmChecksum(String applicationId, String appDataVersion, URL odmAppFileUrl, String[] depFiles,
			NamedInputStreamMap odmappFiles, NamedInputStreamMap dependantFiles)
					throws IOException, FileNotFoundException, URISyntaxException {
		
		/* Determine the list of archive in the ODMApp */
		ZipInputStream odmAppZipStream = new ZipInputStream(odmAppFileUrl.openStream());
		Manifest manifest = null;
		
		/* Traverse the files contained in the ODMApp */
		ZipEntry odmappEntry;
		try {
			do {
				odmappEntry = odmAppZipStream.getNextEntry();
				if (odmappEntry != null) {
					String odmappEntryName = odmappEntry.getName();
					IloCommonClientMessageCodes.CIVDM2000F.fine("ODMApp {0} archive {1}", new Object[]{odmAppFileUrl, odmappEntryName});

					/* This is the concrete file in the ODMApp */
					ZipInputStreamProvider odmappEntryStream = new ZipInputStreamProvider(seekEntryStream(
							new ZipInputStream(odmAppFileUrl.openStream()), odmappEntryName));

					// This branch does nothing. Settings files still fall through to the map and are
					// singled out later by their extension.
					if (odmappEntryName.toLowerCase().endsWith(".odmds")) {
						// THis is the deployment settings, it must be updated after checksum computation
					}
					if (odmappEntryName.endsWith("MANIFEST.MF")) {
						IloCommonClientMessageCodes.CIVDM2000F.fine("Found MANIFEST.MF", new Object[0]);
						manifest = new Manifest(odmappEntryStream.open());
						odmappEntryStream.close();
					}
					else {

						odmappFiles.put(odmappEntryName, odmappEntryStream);
					}
				}
			} while (odmappEntry != null);
		} finally {
			IloIO.close(odmAppZipStream);
		}

		//build absolute path of the deployed application
		String odmAppAbsolutePath = new URI(odmAppFileUrl.toString() + "/..").normalize().toString();

		for (String depFilePath : depFiles) {
			// Only the file name of each dependency path is kept, and it is resolved beside the
			// application file. For example, ".../apps/x.odmapp" with "lib/a.jar" gives
			// ".../apps/a.jar". Two paths sharing a file name collapse into one map key.
			String depFilename = new File(depFilePath).getName();
			IloCommonClientMessageCodes.CIVDM2000F.fine("Dependent archive {0}", new Object[]{depFilePath});

			// Resolve the archive name against the folder of the odm app (+ "/..")
			URL depURL = new URI(odmAppFileUrl.toString() + "/../" + depFilename).normalize().toURL();
			// A URL provider opens its stream lazily, so a missing dependency only fails when the
			// checksum reads it.
			dependantFiles.put(depFilename, new URLInputStreamProvider(depURL));
		}

		return computeOdmChecksum(applicationId, appDataVersion, manifest, odmappFiles, dependantFiles);
	}

	private static ZipInputStream seekEntryStream(
			ZipInputStream archiveInputEntry, String entryName) throws IOException {
		ZipEntry entrySeek;
		do {
			entrySeek = archiveInputEntry.getNextEntry();
			// Returns the same stream positioned at the start of the matching entry's data.
			// Reading it yields that entry's bytes only.
			if (entrySeek!=null && entryName.equals(entrySeek.getName())) {
				return archiveInputEntry;
			}
		} while (entrySeek != null);
		// Throw that exception if never found
		throw new FileNotFoundException(entryName);
	}

	public static class InputStreamProvider {

		protected InputStream _stream;
		/**
		 * With false, close() only drops the reference, and the stream's owner remains responsible
		 * for it.
		 */
		private final boolean _mustClose; // if true then close() also closes the stream

		public InputStreamProvider(InputStream stream, boolean mustClose) {
			_stream = stream;
			_mustClose = mustClose;
		}

		public InputStream open() throws IOException {
			return _stream;
		}

		public void close() {
			if (_mustClose) {
				IloIO.close(_stream);
			}
			// After close(), the base open() returns null.
			_stream = null;
		}
	}

	public static class FileInputStreamProvider extends InputStreamProvider {
		private final File _file;

		public FileInputStreamProvider(File file) throws IOException {
			super(null,true);
			// Existence is checked up front, so a missing file fails when the provider is built
			// rather than on first read.
			if (!file.exists()) {
				throw new FileNotFoundException(file.getAbsolutePath());
			}
			_file = file;
		}

		@Override
		public InputStream open() throws IOException {
			close(); // close previous
			// Opening a new stream closes the one handed out by the previous open(), so only the
			// latest stream stays live and close() has a single stream to release.
			_stream = new FileInputStream(_file);
			return _stream;
		}
	}

	public static class URLInputStreamProvider extends InputStreamProvider {
		private final URL _url;

		public URLInputStreamProvider(URL url) throws IOException {
			super(null,true);
			_url = url;
		}

		@Override
		public InputStream open() throws IOException {
			close(); // close previous
			_stream = _url.openStream();
			return _stream;
		}
	}

	public static class ZipInputStreamProvider extends InputStreamProvider {

		/**
		 * This flag is never reset, so the provider cannot be reread even after close().
		 */
		boolean alreadyOpened = false;

		public ZipInputStreamProvider(ZipInputStream zipStream) throws IOException {
			super(zipStream,true);
		}

		@Override
		public InputStream open() {
			// the zip stream can only be read once
			if (alreadyOpened) return null; else  {
				alreadyOpened = true;
				return _stream;
			}
		}
	}

	public static class NamedInputStreamMap extends HashMap<String,InputStreamProvider> {

		private static final long serialVersionUID = 1L;

		public void putit(String name, InputStream stream, boolean mustClose) {
			put(name, new InputStreamProvider(stream,mustClose));
		}

		public void putit(String fileName) throws IOException {
			InputStreamProvider streamproviderFile = new FileInputStreamProvider(new File(fileName));
			put(fileName, streamproviderFile);
		}

		/**
		 * Closes every provider and empties the map, so a second call does nothing.
		 */
		public void close() {
			Set<Map.Entry<String,InputStreamProvider>> entries = entrySet();
			Iterator<Map.Entry<String,InputStreamProvider>> entriesIt = entries.iterator();
			while (entriesIt.hasNext()) {
				Map.Entry<String, InputStreamProvider> entry = entriesIt.next();
				entry.getValue().close();
				// Removing entries through the iterator keeps the traversal valid while the map
				// shrinks.
				entriesIt.remove();
			}
		}
	}

	/**
	 * The ODM Checksum is the consolidation of all files in an ODM application
	 * archive. This function can be called to
	 * generate the checksum to insert in the .odmds.
	 * 
	 * @param manifest
	 *            application manifest
	 * @param odmAppEntries
	 *            files contained in the ODM application
	 * @param classpathEntries
	 *            jar files of the application class path
	 * @return the checksum value
	 * @throws IOException
	 */
	public static String computeOdmChecksum(String applicationId,
			String appDataVersion,
			Manifest manifest, NamedInputStreamMap odmAppEntries, NamedInputStreamMap classpathEntries)
					throws IOException {

		// Start with MANIFEST
		IloOdmDeploymentArchiveChecksum checksum = computeOdmAppChecksum(applicationId, appDataVersion, manifest, odmAppEntries);

		// Now handle class path files, compute digest from the jar files
		String[] classPathNames = classpathEntries.keySet().toArray(new String[0]);
		// Dependencies are also sorted by name, and they are hashed after all application entries
		// and the settings file.
		Arrays.sort(classPathNames);
		for (String classPathName : classPathNames) {
			// A zip-backed provider returns null on its second open(), so each entry is hashed at
			// most once per computation.
			InputStream classPathStream = classpathEntries.get(classPathName).open();

			try {
				checksum.update(classPathStream, "classPath[" + classPathName + "] ");
			} catch (IOException ioExc) {
				IloCommonClientMessageCodes.CIVDM2008E_ComputingChecksum.log(
						ioExc, new Object[]{classPathName});
				throw ioExc;
			} finally {
				IloIO.close(classPathStream);
			}
		}

		// The trace is only computed when the static flag is set, so it costs nothing by default.
		if (__TraceChecksum__) IloCommonClientMessageCodes.CIVDM2000F.fine("Checksum after adding {0} dependant jar files: {1}",
				new Object[] {classPathNames.length, checksum.computeChecksum()});

		String checksumValue = checksum.computeChecksum();
		IloCommonClientMessageCodes.CIVDM2000F.fine("Computed checksum after adding adding {0} dependant jar files: {1}",
				new Object[] {classPathNames.length, checksumValue});

		return checksumValue;
	}

	private static IloOdmDeploymentArchiveChecksum computeOdmAppChecksum(
			String applicationId,
			String appDataVersion,
			Manifest manifest, NamedInputStreamMap odmAppEntries) throws IOException {

		IloOdmDeploymentArchiveChecksum checksum = new IloOdmDeploymentArchiveChecksum(applicationId, appDataVersion);

		// start with MANIFEST
		try {
			// The manifest is digested first, before any archive entry, so it always leads the
			// hash sequence.
			checksum.updateWithManifest(manifest);
		} catch (IOException ioExc) {
			IloCommonClientMessageCodes.CIVDM2008E_ComputingChecksum.log(
					ioExc, new Object[]{"MANIFEST.MF"});
			throw ioExc;
		}

		if (__TraceChecksum__) IloCommonClientMessageCodes.CIVDM2000F.fine("Checksum after adding MANIFEST: {0}",
				new Object[] { checksum.computeChecksum() });

		String[] entriesNames = odmAppEntries.keySet().toArray(new String[0]);
		// Names are sorted so the digest does not depend on the order of entries in the zip. Two
		// archives with the same content in a different order give the same checksum.
		Arrays.sort(entriesNames);
		// The settings file is held back and hashed last, after all other entries. Because of
		// this, inserting a checksum into it only changes content that the attribute clearing
		// removes again. If several names end in .odmds, only the last one in sorted order is
		// hashed and the others are skipped.
		String odmdsEntryName = null;
		for (String entryName : entriesNames) {
			if (isOdmDeploymentSettings(entryName)) {
				odmdsEntryName = entryName;
			} else {
				// Each stream is closed right after hashing, so providers hold no open streams
				// once this loop ends.
				InputStream entryStream = odmAppEntries.get(entryName).open();
				try {
					checksum.update(entryStream, "*" + ODM_APPLICATION_FILE_EXTENSION + "[" + entryName + "] ");
				} catch (IOException ioExc) {
					IloCommonClientMessageCodes.CIVDM2008E_ComputingChecksum.log(
							ioExc, new Object[]{entryName});
					throw ioExc;
				} finally {
					IloIO.close(entryStream);
				}
			}
		}

		if (__TraceChecksum__) IloCommonClientMessageCodes.CIVDM2000F.fine("Checksum after adding {0} ODMApp files: {1}",
				new Object[] {entriesNames.length, checksum.computeChecksum()});

		// Without a settings file, the digest covers only the manifest and the other entries.
		if (odmdsEntryName != null) {
			InputStream odmdsEntryStream = odmAppEntries.get(odmdsEntryName).open();
			try {
				// Note that the checksum operation on the ODMDS expects the archiveChecksum attribute to the platform set to null
				checksum.updateWithOdmDeploymentSettings(odmdsEntryStream);
			} catch (IOException ioExc) {
				IloCommonClientMessageCodes.CIVDM2008E_ComputingChecksum.log(
						ioExc, new Object[]{odmdsEntryName});
				throw ioExc;
			} finally {
				IloIO.close(odmdsEntryStream);
			}
		}

		if (__TraceChecksum__) IloCommonClientMessageCodes.CIVDM2000F.fine("Checksum after adding " + ODM_DEPLOYMENT_SETTINGS_FILE_EXTENSION + ": {0}",
				new Object[] { checksum.computeChecksum() });

		return checksum;
	}


	/**
	 * Extracts the checksum stored in the deployment settings of an ODM application archive
	 * @param archive
	 * @return the stored checksum, or null if none is found
	 * @throws IOException
	 */
	static public String extractOdmChecksum(IloDeploymentArchive archive) throws IOException {
		InputStream input = archive.openStream();
		try {
			return extractOdmChecksum(new ZipInputStream(input),false);
		} finally {
			IloIO.close(input);
		}
	}

	static private String extractOdmChecksum(ZipInputStream zip, boolean isOdmApp) throws IOException {
		ZipEntry entry;
		// Only the first .odmapp found is searched. Its result is returned even if it is null, and
		// later entries are not examined.
		while ((entry = zip.getNextEntry()) != null) {			
			String entryName = entry.getName();

			if (isOdmApp(entryName)) {
				// recursive call on this archive
				return extractOdmChecksum(new ZipInputStream(zip),true);
			}

			if (isOdmApp && isOdmDeploymentSettings(entryName)) {

				Document odmdsDoc = readODMDSFromStream(zip);

				Node optimserverNode = odmdsDoc.selectSingleNode(ODMDS_DEPLOYMENT_PLATFORM_NODE_PATH);
				// Returns the attribute value, or null if the attribute is absent. A settings file
				// without a platform node does not stop the scan.
				if (optimserverNode != null) {
					return ((Element)optimserverNode).attributeValue(ODMDS_ATTRNAME_ARCHIVE_CHECKSUM);
				}
			}

		}
		return null;
	}


	/**
	 * Read an ODMDS representation from a input stream
	 * 
	 * @param odmdsStream
	 * @return DOM representation of the ODMDS document
	 * @throws IOException
	 */
	private static Document readODMDSFromStream(InputStream odmdsStream) throws IOException {
		SAXReader reader = new SAXReader();
		// Do not resolve external entities or DTDs
		disableFeature(reader, "http://xml.org/sax/features/external-general-entities");
		disableFeature(reader, "http://xml.org/sax/features/external-parameter-entities");
		disableFeature(reader, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
		try {
			FilterInputStream avoidClose = new FilterInputStream(odmdsStream) {
				// Protect ODM inner zip stream that must not be disposed by the SAXReader
				@Override
				public void close() throws IOException {
					//nop to protect inner stream
				}
			};

			// The wrapper makes the parser's close() a no-op, so reading settings found inside a
			// zip leaves the enclosing ZipInputStream open for later entries or for the caller to
			// close.
			Document odmdsDoc = reader.read(avoidClose);
			return odmdsDoc;
		} catch (DocumentException e) {
			throw new IOException(e.getLocalizedMessage());
		}
	}

	/**
	 * Parsers that do not know a feature reject it. Such features are skipped rather than failing
	 * the read.
	 */
	private static void disableFeature(SAXReader reader, String feature) {
		try {
			reader.setFeature(feature, false);
		} catch (SAXException e) {
			// feature not supported by the underlying parser
		}
	}

	/**
	 * The extension check ignores case, so ".ODMAPP" also matches.
	 */
	private static boolean isOdmApp(String fileName) {
		return fileName.toLowerCase().endsWith(ODM_APPLICATION_FILE_EXTENSION);
	}

	private static boolean isOdmDeploymentSettings(String fileName) {
		return fileName.toLowerCase().endsWith(ODM_DEPLOYMENT_SETTINGS_FILE_EXTENSION);
	}

}
