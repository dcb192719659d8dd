/*
 * Exercises the extraction of an uploaded zip: a normal archive, one with an entry that resolves
 * outside the target folder, and an upload with no file name. Each test builds its archive in a
 * fresh temporary folder through the zip helper.
 */
package com.lc.ibps.base.web.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.lc.ibps.base.core.exception.BaseException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockMultipartFile;

public class AppFileUtilTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Each entry's content is its own name, so a test can check an extracted file against its
	 * path; the file name is fixed, so call it once per test, as newFile fails if the file exists.
	 */
	private File zip(String... entries) throws IOException {
		File file = folder.newFile("upload.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
			for (String entry : entries) {
				out.putNextEntry(new ZipEntry(entry));
				out.write(entry.getBytes(StandardCharsets.UTF_8));
			}
		}
		return file;
	}

	@Test
	public void unZipFileExtractsIntoFolder() throws Exception {
		File dest = folder.newFolder("dest");
		// The target folder is passed with a trailing separator.
		AppFileUtil.unZipFile(AppFileUtil.getMockMultipartFile("file", zip("a/b.txt")), dest.getPath() + File.separator);
		assertEquals("a/b.txt", new String(Files.readAllBytes(new File(dest, "a/b.txt").toPath()), StandardCharsets.UTF_8));
		// The uploaded archive must not be left inside the target folder.
		assertFalse(new File(dest, "upload.zip").exists());
	}

	@Test
	public void unZipFileRefusesEntryLeavingFolderWithNothingWritten() throws Exception {
		File dest = folder.newFolder("dest");
		try {
			// "../evil.txt" resolves to the parent of dest, one level up.
			AppFileUtil.unZipFile(AppFileUtil.getMockMultipartFile("file", zip("ok.txt", "../evil.txt")), dest.getPath() + File.separator);
			fail();
		} catch (BaseException e) {
			// "ok.txt" comes first yet must not be written, so every entry must be checked before
			// anything is written.
			assertFalse(new File(dest, "ok.txt").exists());
			assertFalse(new File(folder.getRoot(), "evil.txt").exists());
		}
	}

	@Test(expected = BaseException.class)
	public void unZipFileRefusesEmptyName() throws Exception {
		// An empty original file name with no content must be refused.
		AppFileUtil.unZipFile(new MockMultipartFile("file", "", null, new byte[0]), folder.getRoot().getPath() + File.separator);
	}
}
