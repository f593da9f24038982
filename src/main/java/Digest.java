/**
 * Hash contract used as update, then finish, then getDigest, then reset before reuse.
 */
public interface Digest {

	void update(byte[] in, int inOff, int len);

	void finish();

	void reset();

	byte[] getDigest();
}
