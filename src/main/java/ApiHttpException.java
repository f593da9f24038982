/**
 * Unchecked exception with a message plus numeric code and subCode, which stay 0 unless the
 * three-argument constructor sets them; wrapping a Throwable keeps only its message, not the
 * cause.
 */
public class ApiHttpException extends RuntimeException {

	private int code;

	private int subCode;

	public ApiHttpException() {
	}

	public ApiHttpException(Throwable throwable) {
		super(throwable.getMessage());
	}

	public ApiHttpException(String message) {
		super(message);
	}

	public ApiHttpException(String message, int code, int subCode) {
		super(message);
		this.code = code;
		this.subCode = subCode;
	}

	public final int getCode() {
		return code;
	}

	public final int getSubCode() {
		return subCode;
	}

}
