package vendor.http.client.errors;

// Stand-in for the HTTP client library's UnreachableNetworkException: no network reaches the server.
public class UnreachableNetworkException extends Exception {
	private final ClientError error;

	public UnreachableNetworkException(int code, Throwable cause) {
		super("network unreachable (" + code + ")", cause);
		this.error = new ClientError(code);
	}

	public ClientError getError() {
		return error;
	}
}
