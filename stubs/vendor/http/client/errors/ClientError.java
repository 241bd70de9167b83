package vendor.http.client.errors;

// Stand-in for the HTTP client library's error value: the numeric code of a failed connection.
public final class ClientError {
	private final int code;

	public ClientError(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
