package vendor.http.client.errors;

// Stand-in for the HTTP client library's IllegalUrlException: the request URL is malformed.
public class IllegalUrlException extends Exception {
	public IllegalUrlException(String url, Throwable cause) {
		super("illegal URL: " + url, cause);
	}
}
