/*
 * Encrypts and decrypts byte arrays in 64-bit blocks with a 32-round cipher keyed by four ints,
 * and splits strings on a separator. Encryption packs bytes big-endian after a leading length
 * word, runs the rounds over each pair of words and unpacks. Decryption reverses this and trims
 * the result to the stored length.
 */
package unnamed;

/**
 * 32-round block cipher of the TEA family with a 128-bit key, plus a
 * string split helper.
 */
public class XteaCipher {
	private int[] key;

	public XteaCipher(byte[] key) {
		this.key = new int[4];
		if (key == null) {
			throw new RuntimeException("Invalid key: Key was null");
		} else if (key.length < 16) {
			throw new RuntimeException(
					"Invalid key: Length was less than 16 bytes");
		} else {
			int i = 0;
			// Each key int takes four consecutive bytes, least significant first, and bytes past
			// the sixteenth are ignored.
			for (int k = 0; k < 4; k++) {
				this.key[k] = (key[i++] & 255) | ((key[i++] & 255) << 8)
						| ((key[i++] & 255) << 16)
						| ((key[i++] & 255) << 24);
			}
		}
	}

	/**
	 * Output is the plain length word plus whole zero-padded 8-byte blocks: for example, 10 input
	 * bytes give 2 blocks, 5 ints and 20 output bytes.
	 */
	public final byte[] encrypt(byte[] decrypted) {
		// Number of 8-byte blocks needed.
		int tempLength = (decrypted.length / 8) + (decrypted.length % 8 == 0 ? 0 : 1);
		
		// Two ints per block, plus one for the length.
		int[] data = new int[(tempLength << 1) + 1];
		
		// Store the length in first field.
		data[0] = decrypted.length;
		
		// Pack bytes into integers though skipping first field.
		XteaCipher.packBytes(decrypted, data, 1);
		
		// Encrypt each 64-bit block.
		if (data.length % 2 == 1) {
			int v0, v1, index, round, sum, delta = 0x9E3779B9;

			// Starting at 1 leaves data[0], the length, unencrypted.
			for (index = 1; index < data.length; index += 2) {
				round = 32;
				v0 = data[index];
				v1 = data[index + 1];
				sum = 0;

				while (round-- > 0) {
					sum += delta;
					v0 += (((v1 << 4) + key[0]) ^ v1) + (sum ^ (v1 >>> 5))
							+ key[1];
					v1 += (((v0 << 4) + key[2]) ^ v0) + (sum ^ (v0 >>> 5))
							+ key[3];
				}
				
	            data[index] = v0;
	            data[index + 1] = v1;
			}
		}
		
		return unpackBytes(data, 0, data.length << 2);
	}

	public final byte[] decrypt(byte[] encrypted) {
		// Only a length word followed by whole 8-byte blocks is accepted, so the word count must
		// be odd; any other input yields null.
		if(encrypted.length % 4 != 0) {
			return null;
		} else if ((encrypted.length / 4) % 2 != 1) {
			return null;
		}
		
		int[] data = new int[encrypted.length / 4];
		XteaCipher.packBytes(encrypted, data, 0);
		
		// Decrypt each 64-bit block.
		if (data.length % 2 == 1) {
			int v0, v1, index, round, sum, delta = 0x9E3779B9;

			for (index = 1; index < data.length; index += 2) {
				round = 32;
				v0 = data[index];
				v1 = data[index + 1];
				// The rounds run in reverse order, subtracting delta after each, so each step
				// undoes the matching encryption step.
				sum = 0xC6EF3720;

				while (round-- > 0) {
					v1 -= (((v0 << 4) + key[2]) ^ v0) + (sum ^ (v0 >>> 5))
							+ key[3];
					v0 -= (((v1 << 4) + key[0]) ^ v1) + (sum ^ (v1 >>> 5))
							+ key[1];
					
					sum -= delta;
				}
				
	            data[index] = v0;
	            data[index + 1] = v1;
			}
		}
		
		// This yields null when the stored length exceeds the bytes after the length word.
		byte[] decryptedData = unpackBytes(data, 1, data[0]);

		return decryptedData;
	}

	private static void packBytes(byte[] data, int[] result, int offset) {
		if (offset + (data.length / 4) > result.length) {
			return;
		}
		// Bytes fill each int from its most significant byte down, so a partial last int keeps
		// zeros in its low bytes.
		int shift = 24;
		int index = offset;
		result[index] = 0;

		for (int i = 0; i < data.length; i++) {
			result[index] |= (data[i] & 255) << shift;
			
			if(shift == 0) {
				shift  = 24;
				if(++index < result.length) {
					result[index] = 0;
				}
			}
			else {
				shift -= 8;
			}
		}
	}

	private static byte[] unpackBytes(int[] data, int offset, int length) {
		// Shift binds looser than subtraction, so the limit is the byte count of the ints from
		// offset onward.
		if (length > (data.length-offset<<2)) {
			return null;
		}
		int index = offset;
		byte[] result = new byte[length];
		int byteCount = 0;
		
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte)(data[index] >> (24 - (byteCount * 8)));
			byteCount++;
			
			if (byteCount == 4) {
				byteCount = 0;
				index++;
			}
		}
		return result;
	}

	private XteaCipher() {
	}

	/**
	 * "a b" gives ["a","b"], a leading or doubled separator yields an empty piece, a trailing one
	 * adds none, and the array is copied once per piece.
	 */
	public static String[] split(String string, String separator) {
		String[] array = new String[0];
		String cut = string;
		
		do {
			int index = cut.indexOf(separator);
			String temp = cut;
			
			if(index >= 0) {
				temp = cut.substring(0, index);
			}
			
			String[] oldArray = array;
			array = new String[oldArray.length + 1];
			System.arraycopy(oldArray, 0, array, 0, oldArray.length);
			
			array[array.length-1] = temp;
			cut = index < 0 ? "" : cut.substring(index + separator.length(), cut.length());
			
			if(cut.length() <= 0 || index < 0) {
				break;
			}
		} while(true);
		
		return array;
	}
}
