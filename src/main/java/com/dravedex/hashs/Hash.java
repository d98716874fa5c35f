/*
 * Computes an MD5 digest of a file by feeding it through MessageDigest in 1024-byte chunks, and
 * byteToHex turns a digest into a hex string.
 */
package com.dravedex.hashs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Hash {

	/**
	 * The stream is closed in finally, and read errors propagate as IOException.
	 */
	public byte[] getHash(File file) throws IOException {

		FileInputStream fis = new FileInputStream(file);

		byte[] dataBytes = new byte[1024];

		int nread = 0;
		byte[] mdbytes = null;

		try {
			MessageDigest md = MessageDigest.getInstance("MD5");

			while ((nread = fis.read(dataBytes)) != -1) {
				if (nread > 0) {
					md.update(dataBytes, 0, nread);
				}
			}
			mdbytes = md.digest();
			
			return mdbytes;

		} catch (NoSuchAlgorithmException e) {
			System.err.println("JVM error with SHA1 algorithm. Exit...");
			System.exit(1);
		} finally {
			fis.close();
		}
		return mdbytes;
	}
	
	/**
	 * Convert a byte hash array into string
	 * @param base : 16
	 */
	public String byteToHex(byte[] buf, int base) {

		StringBuffer strbuf = new StringBuffer(buf.length * 2);

		for (int i = 0; i < buf.length; i++) {

			// Masking with 0xff treats each byte as 0 to 255, and values below 16 get a leading
			// zero. With base 16, the byte 0x0a becomes 0a and -1 becomes ff.
			if ((buf[i] & 0xff) < 0x10) {
				strbuf.append("0");
			}

			strbuf.append(Long.toString(buf[i] & 0xff, base));
		}
		return strbuf.toString().trim();

	}

}
