/*
 * Computes lowercase hex digests: MD5 or SHA-1 of a string's UTF-8 bytes, or MD5 of a file's
 * contents read in 1024-byte chunks, with toHex producing the text in each case. Any failure is
 * printed and the method returns null instead of throwing.
 */
package app.util2;

import java.io.FileInputStream;
import java.security.MessageDigest;

public class DigestUtils {

	/**
	 * Indexed by a 4-bit value from 0 to 15, so it must hold exactly 16 characters in ascending
	 * order.
	 */
	public static char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b',
			'c', 'd', 'e', 'f'};

	public static final String md5(String mess) {
		String reStr = null;
		try {
			byte[] bytes = mess.getBytes("UTF-8");
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(bytes);
			byte[] digest = md.digest();
			reStr = new String(toHex(digest));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reStr;
	}

	public static String sha1(String data) {
		String reStr = null;
		try {
			// SHA 加密开始
			MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
			sha1.update(data.getBytes("UTF-8"));
			byte[] digest = sha1.digest();
			reStr = new String(toHex(digest));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reStr;
	}

	public static String md5OfFile(String path) {
		String reStr = null;
		FileInputStream fis = null;
		try {
			byte[] buffer = new byte[1024];
			int numRead = 0;
			fis = new FileInputStream(path);
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// read returns -1 at end of stream; the loop also stops on a read of zero bytes.
			while ((numRead = fis.read(buffer)) > 0) {
				md5.update(buffer, 0, numRead);
			}
			byte[] digest = md5.digest();
			reStr = new String(toHex(digest));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {

				}
			}
		}

		return reStr;
	}

	public static char[] toHex(byte[] data) {
		// Each byte becomes two characters, high nibble first. For example, byte 0xA3 (-93 as a
		// signed byte) masks to 0xA0, which shifts to 10 and gives 'a', and 0x03 gives '3', so the
		// output is "a3".
		char[] out = new char[data.length << 1];
		for (int i = 0, j = 0; i < data.length; i++) {
			// Masking with 0xF0 before the unsigned shift drops the sign-extended high bits of the
			// negative int.
			out[j++] = HEX_DIGITS[(0xF0 & data[i]) >>> 4];
			out[j++] = HEX_DIGITS[0x0F & data[i]];
		}
		return out;
	}
}
