package vendor.http.client.errors;

// Stand-in for the HTTP client library's HTTPException: the HTTP exchange broke its protocol.
public class HTTPException extends Exception {
	public HTTPException(String message, Throwable cause) {
		super(message, cause);
	}
}
