/**
 * Builds a keyed hash with a 64-byte block. A key longer than 64 bytes is hashed first. The key is
 * zero-padded and XORed with 0x36 for the inner hash over message. The same pad, re-XORed to 0x5c,
 * feeds the outer hash over the inner digest. setKey and setMessage must both be called before
 * build.
 */
public class SignatureBuilder {

	private String key;
	private String message;

	public void setKey(String key) {
		this.key = key;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	// HMAC-SHA1 of the message, in Base64
	public String build() {
		Digest digest = new Sha1Digest();
		byte[] k = key.getBytes();
		if (k.length > 64) {
			digest.update(k, 0, k.length);
			digest.finish();
			k = digest.getDigest();
			digest.reset();
		}
		byte[] pad = new byte[64];
		for (int i = 0; i < 64; i++) {
			pad[i] = (byte) ((i < k.length ? k[i] : 0) ^ 0x36);
		}
		byte[] m = message.getBytes();
		digest.update(pad, 0, 64);
		digest.update(m, 0, m.length);
		digest.finish();
		byte[] inner = digest.getDigest();
		digest.reset();
		for (int i = 0; i < 64; i++) {
			pad[i] ^= 0x36 ^ 0x5c;
		}
		digest.update(pad, 0, 64);
		digest.update(inner, 0, inner.length);
		digest.finish();
		return CodecUtil.base64Encode(digest.getDigest());
	}
}
