package vendor.http.client.errors;

// Stand-in for the HTTP client library's ConnectionException: the connection to the server failed.
public class ConnectionException extends Exception {
	private final ClientError error;

	public ConnectionException(int code, Throwable cause) {
		super("connection failed (" + code + ")", cause);
		this.error = new ClientError(code);
	}

	public ClientError getError() {
		return error;
	}
}
