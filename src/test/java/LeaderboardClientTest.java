/*
 * Checks the client's signing and reply parsing without a server. SignatureBuilder's output is
 * compared with a fixed HMAC-SHA1 value and with the JDK's Mac. ScoreParser is fed replies wrapped
 * in the service's JSON envelope.
 */
import static org.junit.Assert.assertEquals;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Test;

public class LeaderboardClientTest {

	private static String sign(String key, String message) {
		SignatureBuilder sb = new SignatureBuilder();
		sb.setKey(key);
		sb.setMessage(message);
		return sb.build();
	}

	@Test
	public void signatureIsHmacSha1InBase64() throws Exception {
		// HMAC-SHA1("key", fox) = de7c9b85b8b78aa6bc8a7a36f70a90701c9db4d9
		assertEquals("3nybhbi3iqa8ino29wqQcBydtNk=", sign("key", "The quick brown fox jumps over the lazy dog"));
		// a key longer than a block and a message of several blocks
		StringBuffer key = new StringBuffer(), message = new StringBuffer();
		// With 100 characters ('a' to 'z' repeated) the key is longer than the 64-byte SHA-1
		// block, and the message "0,1,...,99," spans several blocks.
		for (int i = 0; i < 100; i++) {
			key.append((char) ('a' + i % 26));
			message.append(i).append(',');
		}
		// The JDK's own HmacSHA1, Base64-encoded, is the reference for the long key and message.
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key.toString().getBytes(), "HmacSHA1"));
		String expected = java.util.Base64.getEncoder().encodeToString(mac.doFinal(message.toString().getBytes()));
		assertEquals(expected, sign(key.toString(), message.toString()));
	}

	/**
	 * This wraps a score value, either one object or an array, in the nested reply envelope that
	 * ScoreParser expects.
	 */
	private static String reply(String scores) {
		return "{\"app42\": {\"response\": {\"success\": true, \"games\": {\"game\": {\"name\": \"TotemQuest\","
				+ " \"scores\": {\"score\": " + scores + "}}}}}}";
	}

	@Test
	public void parsesOneScore() {
		ScoreBoard board = new ScoreParser().parseScores(reply(
				"{\"userName\": \"T1\", \"value\": 1250.0, \"rank\": 3, \"createdOn\": \"2024-05-06T07:08:09.010Z\"}"));
		assertEquals(1, board.entries.size());
		ScoreEntry entry = (ScoreEntry) board.entries.elementAt(0);
		// The numeric value becomes a Double, while the numeric rank is read back as the string
		// "3".
		assertEquals(1250.0, entry.score.doubleValue(), 0);
		assertEquals("3", entry.rank);
		assertEquals("T1", entry.getName());
	}

	@Test
	public void parsesAList() {
		// The escaped quotes inside a name and a null createdOn must not break parsing.
		ScoreBoard board = new ScoreParser().parseScores(reply("[{\"userName\": \"a \\\"b\\\"\", \"value\": 900, \"rank\": 1,"
				+ " \"createdOn\": null}, {\"userName\": \"c\", \"value\": 7.5e1, \"rank\": 2}]"));
		assertEquals(2, board.entries.size());
		assertEquals(900.0, ((ScoreEntry) board.entries.elementAt(0)).score.doubleValue(), 0);
		// The exponent form 7.5e1 parses as 75.
		assertEquals(75.0, ((ScoreEntry) board.entries.elementAt(1)).score.doubleValue(), 0);
		assertEquals("2", ((ScoreEntry) board.entries.elementAt(1)).rank);
	}
}
