/*
 * Builds .odmapp zips holding a manifest, a model and a generated settings document, and packs
 * each with a three-byte jar into an archive. It checks that the ODM checksum computed from the
 * archive equals the one computed from the files. It checks that a checksum inserted into the
 * settings is found by extraction but does not alter computation. It also checks that checkOdmApp
 * accepts an exploded folder, and that it reports a size change or a missing folder only when its
 * flag is true.
 */
package ilog.odms.optimserver.deployment.odm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ilog.odms.optimserver.deployment.IloDeploymentArchive;
import ilog.odms.optimserver.deployment.basic.IloDeploymentArchivePackager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Checksum, explode and check of an application archive holding an .odmapp and a jar. */
public class IloOdmDeploymentArchiveTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The checksum is inserted only when one is given, so stamped and unstamped applications can
	 * be compared.
	 */
	private static Document settings(String checksum) {
		Document doc = DocumentHelper.createDocument();
		doc.addElement("deploymentSettings").addElement("deployment").addElement("platform").addAttribute("name", "server");
		if (checksum != null) {
			IloOdmDeploymentArchiveChecksum.insertArchiveChecksumInOdmDeploymentSettings(doc, checksum);
		}
		return doc;
	}

	/**
	 * Every call writes the same path, apps/plan.odmapp, replacing the previous file.
	 */
	private File odmapp(String checksum, String model) throws IOException {
		File file = new File(tmp.getRoot(), "apps/plan.odmapp");
		file.getParentFile().mkdirs();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
		String[][] entries = { { "META-INF/MANIFEST.MF", "Manifest-Version: 1.0\r\n\r\n" }, { "model.mod", model },
				{ "plan.odmds", settings(checksum).asXML() } };
		for (String[] entry : entries) {
			zip.putNextEntry(new ZipEntry(entry[0]));
			zip.write(entry[1].getBytes(StandardCharsets.UTF_8));
		}
		zip.close();
		return file;
	}

	private IloDeploymentArchive archive(File odmapp) throws IOException {
		// The jar is rewritten with three bytes on each call. Those 3 bytes are the length the
		// exploded check compares against later.
		File jar = new File(odmapp.getParentFile(), "lib.jar");
		FileOutputStream out = new FileOutputStream(jar);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		IloDeploymentArchivePackager packager = new IloDeploymentArchivePackager("plan", "1.0", "ODM");
		packager.addResource(odmapp);
		packager.addResource(jar);
		return packager.createArchive();
	}

	@Test
	public void checksumFromArchiveMatchesFilesAndIgnoresInsertedChecksum() throws IOException {
		File odmapp = odmapp(null, "dvar int x;");
		IloDeploymentArchive archive = archive(odmapp);
		// The jar is named lib/lib.jar here, and the result from the files must equal the checksum
		// computed from the archive.
		String fromFiles = IloOdmDeploymentArchiveChecksum.computeOdmChecksum("plan", "1.0", odmapp, new String[] { "lib/lib.jar" });
		assertEquals(fromFiles, IloOdmDeploymentArchiveChecksum.computeOdmChecksum(archive));
		// Without an inserted checksum, extraction returns null.
		assertNull(IloOdmDeploymentArchiveChecksum.extractOdmChecksum(archive));

		IloDeploymentArchive stamped = archive(odmapp(fromFiles, "dvar int x;"));
		assertEquals(fromFiles, IloOdmDeploymentArchiveChecksum.extractOdmChecksum(stamped));
		// Stamping the checksum into the settings leaves the computed checksum unchanged, so
		// computation excludes the inserted value.
		assertEquals(fromFiles, IloOdmDeploymentArchiveChecksum.computeOdmChecksum(stamped));

		// Changing only the model text changes the checksum, even with the same stamp.
		assertNotEquals(fromFiles, IloOdmDeploymentArchiveChecksum.computeOdmChecksum(archive(odmapp(fromFiles, "dvar int y;"))));
	}

	@Test
	public void explodedApplicationIsCheckedAndSizeChangeReported() throws IOException {
		File folder = new File(tmp.getRoot(), "deployed");
		IloOdmDeploymentArchiveExploder.explodeOdmApp(archive(odmapp(null, "dvar int x;")), folder);
		File odmapp = new File(folder, "plan.odmapp");
		// When the sizes match, the check with true returns the .odmapp file.
		assertEquals(odmapp, IloOdmDeploymentArchiveExploder.checkOdmApp(folder, true));

		// Append mode adds one byte, so lib.jar goes from 3 bytes to 4 on disk.
		FileOutputStream out = new FileOutputStream(new File(folder, "lib.jar"), true);
		out.write(4);
		out.close();
		// With false, the size mismatch gives null instead of an exception.
		assertNull(IloOdmDeploymentArchiveExploder.checkOdmApp(folder, false));
		try {
			IloOdmDeploymentArchiveExploder.checkOdmApp(folder, true);
			fail("size change not reported");
		} catch (IOException e) {
			// The message starts with the code and names lib.jar with 4 bytes on disk against 3
			// recorded.
			assertTrue(e.getMessage(), e.getMessage().startsWith("CIVDM2005E") && e.getMessage().contains("lib.jar has 4 bytes on disk, but 3"));
		}
	}

	@Test
	public void missingApplicationFolderIsReported() throws IOException {
		File missing = new File(tmp.getRoot(), "none");
		// A folder that does not exist gives null with false and an IOException with true.
		assertNull(IloOdmDeploymentArchiveExploder.checkOdmApp(missing, false));
		try {
			IloOdmDeploymentArchiveExploder.checkOdmApp(missing, true);
			fail("missing folder not reported");
		} catch (IOException expected) {
			// FileNotFoundException
		}
	}
}
