/*
 * Holds client credentials and reads the base URL from the shared AppSettings instance, passing
 * all three to each PostRequest or ApiService it builds. A static helper form-encodes a string by
 * working on its modified UTF-8 bytes.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AppApiClient {

	private AppSettings settings;
	private String clientId;
	private String clientKey;

	public AppApiClient(String clientId, String clientKey) {
		this.clientId = clientId;
		this.clientKey = clientKey;
		settings = AppSettings.getInstance();
	}

	public final PostRequest buildPostRequest() {
		return new PostRequest(clientId, clientKey, settings.getBaseUrl());
	}

	public final ApiService buildApiService() {
		return new ApiService(clientId, clientKey, settings.getBaseUrl());
	}

	public AppApiClient() {
	}

	/**
	 * Bytes come from DataOutputStream.writeUTF, so the string must encode to at most 65535 bytes
	 * or writeUTF throws. For example, "a b/é" becomes "a+b%2f%c3%a9", with lowercase hex.
	 */
	public static String urlEncode(String data) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		StringBuffer buffer = new StringBuffer();
		dos.writeUTF(data);

		ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
		bais.read(); // skip the two-byte length prefix written by writeUTF
		bais.read();
		int b1 = bais.read();

		while (b1 >= 0) {
			if (((b1 >= 97) && (b1 <= 122)) || // a-z
					((b1 >= 65) && (b1 <= 90)) || // A-Z
					((b1 >= 48) && (b1 <= 57)) || // 0-9
					(b1 == 46) || // .
					(b1 == 45) || // -
					(b1 == 42) || // *
					(b1 == 95)) // _
			{
				buffer.append((char) b1);
			} else if (b1 == 32) // space
			{
				buffer.append('+');
			} else if (b1 < 0x80) // 1 byte
			{
				appendHexEscape(b1, buffer);
			} else if (b1 < 0xE0) // 2 bytes
			{
				// A lead byte below 0xE0 starts a two-byte sequence, so its one continuation byte
				// is escaped with it; writeUTF also writes the NUL character this way, giving
				// %c0%80.
				appendHexEscape(b1, buffer);
				b1 = bais.read();
				appendHexEscape(b1, buffer);
			} else if (b1 < 0xF0) // 3 bytes
			{
				appendHexEscape(b1, buffer);
				b1 = bais.read();
				appendHexEscape(b1, buffer);
				b1 = bais.read();
				appendHexEscape(b1, buffer);
			}
			b1 = bais.read();
		}
		return buffer.toString();
	}

	/**
	 * Values below 0x10 are padded to two digits, so 10 gives %0a.
	 */
	private static void appendHexEscape(int b, StringBuffer buffer) {
		buffer.append('%');
		if (b < 0x10) {
			buffer.append('0');
		}
		buffer.append(Integer.toHexString(b));
	}

}
