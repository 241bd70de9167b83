package vendor.http.io.errors;

// Stand-in for the HTTP client library's IOException: reading or writing a request or response failed.
public class IOException extends Exception {
	public IOException(String message, Throwable cause) {
		super(message, cause);
	}
}
