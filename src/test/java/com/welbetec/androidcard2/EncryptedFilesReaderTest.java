/*
 * Tests the file and stream readers of EncryptedFilesReader: plain reading from a path, and the
 * XOR-style decoding, which gives back the original bytes when applied twice.
 */
package com.welbetec.androidcard2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class EncryptedFilesReaderTest {

	@Test
	public void readFileEndsEveryLineWithSeparatorAndGivesNullWhenMissing() throws Exception {
		File file = File.createTempFile("lines", ".txt");
		file.deleteOnExit();
		Files.write(file.toPath(), "first\nsecond".getBytes(StandardCharsets.US_ASCII));
		String sep = System.getProperty("line.separator");
		// Each line, the last included, ends with the platform separator, so "first\nsecond" comes
		// back with two separators, and a path that does not exist gives null rather than an
		// exception.
		assertEquals("first" + sep + "second" + sep, EncryptedFilesReader.readFile(file.getPath()));
		assertNull(EncryptedFilesReader.readFile(file.getPath() + ".missing"));
	}

	@Test
	public void decodingTwiceRestoresBytesPastKeyLength() throws Exception {
		byte[] plain = "<html><body>longer than the twenty-five char key</body></html>".getBytes(StandardCharsets.US_ASCII);
		String once = EncryptedFilesReader.readEncryptedFile(new ByteArrayInputStream(plain));
		// After one pass, index 25 holds the input byte XORed with 'H'.
		assertEquals((char) (plain[25] ^ 'H'), once.charAt(25));
		// ISO-8859-1 maps each char below 256 to one byte, so the decoded text turns back into the
		// exact bytes for the second pass.
		String twice = EncryptedFilesReader.readEncryptedFile(new ByteArrayInputStream(once.getBytes(StandardCharsets.ISO_8859_1)));
		assertArrayEquals(plain, twice.getBytes(StandardCharsets.ISO_8859_1));
	}
}
