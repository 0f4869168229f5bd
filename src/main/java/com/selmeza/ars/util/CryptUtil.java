/*
 * Turns a short string into an obscured form with a two-digit checksum, and back again. encode
 * substitutes characters with symCrypt and appends calcChecksum of the plain text. decode strips
 * the last two characters, applies the same substitution to undo it, and checks the sum again.
 * main prints two sample encodings.
 */
package com.selmeza.ars.util;

public class CryptUtil {

	/**
	 * Each digit here is swapped with its partner (0↔8, 1↔5, 2↔3, 4↔6, 7↔9), so applying symCrypt
	 * twice restores the input.
	 */
	private static final int[] MIX = {8, 5, 3, 2, 6, 1, 4, 9, 0, 7 };

	public static String encode(String s) {
		// Example: "173" becomes "592", and its checksum is 49+55+51=155, 155&31=27, so the result
		// is "59227".
		return symCrypt(s) + calcChecksum(s);
	}

	public static String decode(String s) {
		// The input must have at least two characters, or substring throws. Running symCrypt again
		// reverses the earlier substitution.
		String decoded = symCrypt(s.substring(0, s.length() - 2));
		String cheksum = s.substring(s.length() - 2);
		if (!calcChecksum(decoded).equals(cheksum)) {
			throw new IllegalArgumentException("Invalid checksum");
		}
		return decoded;
	}

	private static String calcChecksum(final String s) {
		final char[] chars = s.toCharArray();
		int checkSum = 0;
		for (char c : chars) {
			checkSum += c;
		}
		// Keeping the low five bits gives 0..31, and values below 10 get a leading zero so the
		// checksum is always two characters.
		checkSum = checkSum & 31;
		return checkSum < 10 ? "0" + checkSum : String.valueOf(checkSum);
	}

	private static String symCrypt(final String s) {
		final char[] chars = s.toCharArray();

		for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
			char c = chars[i];
			if (c >= '0' && c <= '9') {
				c = (char) (MIX[c - '0'] + '0');
			} else if (c >= 'A' && c <= '^') {
				int dif = 'A';
				int v = c - dif;
				int m = v % 10;
				int r = v / 10;
				// 'A'..'^' is 30 characters, so r is 0..2 and only the position within each block
				// of ten is permuted. For example, 'B' gives v=1 and becomes 'A'+5='F'. Characters
				// outside the three ranges are kept as they are.
				c = (char) (r * 10 + dif + MIX[m]);
			} else if (c >= 'a' && c <= '~') {
				int dif = 'a';
				int v = c - dif;
				int m = v % 10;
				int r = v / 10;
				c = (char) (r * 10 + dif + MIX[m]);
			}
			chars[i] = c;
		}
		return String.valueOf(chars);
	}

	public static void main(String[] args) {
		System.out.println(CryptUtil.encode("173"));
		System.out.println(CryptUtil.encode("220032002069309"));
	}
}
