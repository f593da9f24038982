/**
 * Computes SHA-1 from 32-bit words given to processWord, which packs four bytes big-endian into x.
 * Each sixteenth word runs compress, which mixes the block into the five chaining words in h and
 * clears x. processLength puts the 64-bit bit count into the last two words, and computeDigest
 * writes h out as 20 bytes.
 */
public class Sha1Digest extends BlockDigest {

	private int[] h = new int[5];
	private int[] x = new int[80];
	private int xOff;
	private byte[] digest;

	public Sha1Digest() {
		reset();
	}

	public void reset() {
		super.reset();
		h[0] = 0x67452301;
		h[1] = 0xEFCDAB89;
		h[2] = 0x98BADCFE;
		h[3] = 0x10325476;
		h[4] = 0xC3D2E1F0;
		xOff = 0;
		for (int i = 0; i < 16; i++) {
			x[i] = 0;
		}
	}

	protected void processWord(byte[] in, int off) {
		x[xOff++] = (in[off] << 24) | ((in[off + 1] & 0xff) << 16) | ((in[off + 2] & 0xff) << 8) | (in[off + 3] & 0xff);
		if (xOff == 16) {
			compress();
		}
	}

	protected void processLength(long bitLength) {
		// Words 14 and 15 hold the length. If 15 words are already filled, that block is
		// compressed first and the length goes into the fresh zeroed block.
		if (xOff > 14) {
			compress();
		}
		x[14] = (int) (bitLength >>> 32);
		x[15] = (int) bitLength;
		compress();
	}

	protected void computeDigest() {
		digest = new byte[20];
		for (int i = 0; i < 20; i++) {
			// The output is big-endian; byte 5, for example, is h[1] shifted right by 16, its
			// second byte.
			digest[i] = (byte) (h[i >> 2] >>> (24 - ((i & 3) << 3)));
		}
	}

	public byte[] getDigest() {
		return digest;
	}

	private void compress() {
		for (int i = 16; i < 80; i++) {
			int t = x[i - 3] ^ x[i - 8] ^ x[i - 14] ^ x[i - 16];
			x[i] = (t << 1) | (t >>> 31);
		}
		int a = h[0], b = h[1], c = h[2], d = h[3], e = h[4];
		for (int i = 0; i < 80; i++) {
			int f;
			if (i < 20) {
				f = ((b & c) | (~b & d)) + 0x5A827999;
			} else if (i < 40) {
				f = (b ^ c ^ d) + 0x6ED9EBA1;
			} else if (i < 60) {
				f = ((b & c) | (b & d) | (c & d)) + 0x8F1BBCDC;
			} else {
				f = (b ^ c ^ d) + 0xCA62C1D6;
			}
			int t = ((a << 5) | (a >>> 27)) + f + e + x[i];
			e = d;
			d = c;
			c = (b << 30) | (b >>> 2);
			b = a;
			a = t;
		}
		h[0] += a;
		h[1] += b;
		h[2] += c;
		h[3] += d;
		h[4] += e;
		xOff = 0;
		for (int i = 0; i < 16; i++) {
			x[i] = 0;
		}
	}
}
