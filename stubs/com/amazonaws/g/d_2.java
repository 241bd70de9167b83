package com.amazonaws.g;

// Stand-in for the token vending machine client's GetTokenResponse (names as the app uses them):
// the credentials of a successful answer, all null otherwise.
public final class d_2 extends h {
	private final String accessKey;
	private final String secretKey;
	private final String securityToken;
	private final String expirationDate;

	d_2(int code, String message, String accessKey, String secretKey, String securityToken, String expirationDate) {
		super(code, message);
		this.accessKey = accessKey;
		this.secretKey = secretKey;
		this.securityToken = securityToken;
		this.expirationDate = expirationDate;
	}

	/** The access key. */
	public String a() {
		return accessKey;
	}

	/** The secret key. */
	public String b() {
		return secretKey;
	}

	/** The session token. */
	public String c() {
		return securityToken;
	}

	/** When the credentials expire, in milliseconds since 1970. */
	public String d() {
		return expirationDate;
	}
}
