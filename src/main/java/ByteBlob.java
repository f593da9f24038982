/*
 * Wraps a private copy of a byte range and provides static request helpers that share no state:
 * signing a parameter table with a secret key, formatting the current UTC time, and rejecting
 * null, blank or empty arguments with ApiHttpException. The signing message is built from the keys
 * in the order CodecUtil.sortKeys returns, each key followed by its value.
 */
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

public class ByteBlob {

	private byte[] bytes;
	
    public ByteBlob(byte[] bytes) {
        this(bytes, 0, bytes.length);
    }
	
	/**
	 * Copies length bytes starting at offset; System.arraycopy throws if that range falls outside
	 * the input array.
	 */
	public ByteBlob(byte[] in, int offset, int length) {
		bytes = new byte[length];
		System.arraycopy(in, offset, bytes, 0, length);
	}
	
	/**
	 * Returns the internal array itself, so changes made through it alter this blob.
	 */
	public byte[] getBytes() {
		return bytes;
	}
	
	public ByteBlob() {
	}


	/**
	 * Keys and values are joined with no separator, so if the sorted order is a then b, {a=1, b=2}
	 * gives the message a1b2. A value that is not a String fails the cast.
	 */
	public static String signRequest(String secretKey, Hashtable parameters) {
		Enumeration sortedKeys = CodecUtil.sortKeys(parameters.keys());
		Vector keys = new Vector();
		while (sortedKeys.hasMoreElements()) {
			keys.addElement(sortedKeys.nextElement());
		}
		StringBuffer stringBuffer = new StringBuffer();
		for (Enumeration e = keys.elements(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			String value = (String) parameters.get(key);
			stringBuffer.append(key).append(value);
		}
		SignatureBuilder sb = new SignatureBuilder();
		sb.setKey(secretKey);
		sb.setMessage(stringBuffer.toString());
		return sb.build();
	}

	/**
	 * Builds an ISO 8601 string to the millisecond in UTC. Calendar.MONTH counts from zero, hence
	 * the +1, and each field is zero-padded, so month index 2 gives 03 and millisecond 7 gives
	 * 007.
	 */
	public static String utcTimestamp() {
		StringBuffer sb = new StringBuffer();

		Date date = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTimeZone(TimeZone.getTimeZone("UTC"));
		cal.setTime(date);
		sb.append(cal.get(Calendar.YEAR)).append("-");
		if (cal.get(Calendar.MONTH) + 1 >= 10) {
			sb.append(cal.get(Calendar.MONTH) + 1).append("-");
		} else {
			sb.append("0").append(cal.get(Calendar.MONTH) + 1).append("-");
		}
		if (cal.get(Calendar.DATE) >= 10) {
			sb.append(cal.get(Calendar.DATE)).append("T");
		} else {
			sb.append("0").append(cal.get(Calendar.DATE)).append("T");
		}
		if (cal.get(Calendar.HOUR_OF_DAY) >= 10) {
			sb.append(cal.get(Calendar.HOUR_OF_DAY)).append(":");
		} else {
			sb.append("0").append(cal.get(Calendar.HOUR_OF_DAY)).append(":");
		}
		if (cal.get(Calendar.MINUTE) >= 10) {
			sb.append(cal.get(Calendar.MINUTE)).append(":");
		} else {
			sb.append("0").append(cal.get(Calendar.MINUTE)).append(":");
		}
		if (cal.get(Calendar.SECOND) >= 10) {
			sb.append(cal.get(Calendar.SECOND)).append(".");
		} else {
			sb.append("0").append(cal.get(Calendar.SECOND)).append(".");
		}
		if (cal.get(Calendar.MILLISECOND) >= 100) {
			sb.append(cal.get(Calendar.MILLISECOND)).append("Z");
		} else if (cal.get(Calendar.MILLISECOND) >= 10) {
			sb.append("0").append(cal.get(Calendar.MILLISECOND)).append("Z");
		} else {
			sb.append("00").append(cal.get(Calendar.MILLISECOND)).append("Z");
		}
		DebugLog.log(new StringBuffer().append(" UTC Date : ").append(sb).toString());
		return sb.toString();
	}

	/**
	 * Only String and Vector values get content checks; any other non-null object passes. The
	 * exceptions thrown here carry code and subCode 0.
	 */
	public static void validateNotEmpty(Object value, String paramName) {
		if (value == null) {
			throw new ApiHttpException(new StringBuffer()
					.append(paramName).append(" parameter can not be null ")
					.toString());
		}
		if (value instanceof String) {
			String s = (String) value;

			if (s.trim().equals("")) {
				throw new ApiHttpException(new StringBuffer().append(paramName)
						.append(" parameter can not be blank ").toString());
			}
		}
		if (value instanceof Vector) {
			Vector vector = (Vector) value;

			if (vector.size() == 0) {
				throw new ApiHttpException(new StringBuffer().append(paramName)
						.append("  cannot be empty").toString());
			}
		}
	}

}
