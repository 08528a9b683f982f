/*
 * Builds deployment archives from temporary files and checks them. It checks entry names relative
 * to each resource, the stored parameter, a 64-character checksum that ignores resource order, and
 * a checksum that changes with content or with the resource set. It also checks that release
 * leaves the archive unreadable.
 */
package ilog.odms.optimserver.deployment.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import ilog.odms.optimserver.deployment.IloDeploymentArchive;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IloDeploymentArchivePackagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Missing parent folders are created first so that nested paths such as data/d.dat can be
	 * written.
	 */
	static File write(File file, String content) throws IOException {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(content.getBytes(StandardCharsets.UTF_8));
		out.close();
		return file;
	}

	private static IloDeploymentArchive pack(File... resources) throws IOException {
		IloDeploymentArchivePackager packager = new IloDeploymentArchivePackager("app", "1.0", "OPL");
		// Every archive built here carries the same parameter, so the checksums compared below
		// differ only by their resources.
		packager.addParameter("JOBS_CLEAN_AGE", "-1");
		for (File resource : resources) {
			packager.addResource(resource);
		}
		return packager.createArchive();
	}

	private static List<String> entryNames(IloDeploymentArchive archive) throws IOException {
		List<String> names = new ArrayList<String>();
		InputStream input = archive.openStream();
		ZipInputStream zip = new ZipInputStream(input);
		// Names are collected in stream order, so the list comparison below checks entry order as
		// well.
		for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
			names.add(entry.getName());
		}
		zip.close();
		return names;
	}

	@Test
	public void zipsFoldersWithRelativeNamesAndChecksumIgnoresOrder() throws IOException {
		File model = write(tmp.newFile("model.mod"), "dvar int x;");
		File data = write(new File(tmp.getRoot(), "data/d.dat"), "n = 3;");
		// A folder resource is zipped as its folder name plus relative paths (data/d.dat), and a
		// file as its own name.
		IloDeploymentArchive archive = pack(model, data.getParentFile());
		IloDeploymentArchive reversed = pack(data.getParentFile(), model);

		// Though model.mod is added first, it comes after data/d.dat, and reversed yields the same
		// checksum.
		assertEquals(Arrays.asList("data/d.dat", "model.mod"), entryNames(archive));
		assertEquals("app", archive.getApplicationId());
		assertEquals("-1", archive.getParameters().get("JOBS_CLEAN_AGE"));
		assertEquals(64, archive.getArchiveChecksum().length());
		assertEquals(archive.getArchiveChecksum(), reversed.getArchiveChecksum());

		// "n = 4;" has the same length as "n = 3;", so the checksum change below comes from the
		// bytes, not from a size change.
		write(data, "n = 4;");
		assertNotEquals(archive.getArchiveChecksum(), pack(model, data.getParentFile()).getArchiveChecksum());
		assertNotEquals(archive.getArchiveChecksum(), pack(model).getArchiveChecksum());

		// After release, the temporary zip is gone and openStream must throw IOException.
		archive.release();
		try {
			archive.openStream();
			fail("released archive still readable");
		} catch (IOException expected) {
			// the temporary zip is gone
		}
	}
}
