/*
 * Mutable holder for one set of connection settings, filled field by field by a loader and read
 * through plain getters and through aliases over the same fields. equals and hashCode both cover
 * all eight fields, so configs built from the same values compare equal. isIncomplete reports
 * whether the required fields were supplied. toString joins the fields with labels that decode
 * rebuilds from TABLE.
 */
package app.core;

public class ConnectionConfig {

	private static final byte[] TABLE = {50, -74, 38, -59, -18, 71, -31, 24, -15, -14, 5, -47, 38, -17, -5, -46, -18,
			71, -30, 8, 7, -36, 13, -10, -3, -1, -1, -15, 8, -6, -60, -18, 71, -44, 34, -6, -14, -1, -13, -42, 39, -19,
			5, 7, -11, -17, -12, 10, -37, 24, -23, -4, 2, -8, -1, -13, -36, 21, -45, -18, 71, -50, 46, -7, -11, -33, 24,
			-15, -14, 5, -49, 28, 11, -17, 7, -27, 13, -17, 0, -7, -55, -18, 71, -26, 2, 7, -16, -5, 13, -49, 18, 9, -8,
			-15, -12, -8, -19, 24, -23, -4, 2, -8, -1, -13, -36, 21, -45, -18, 71, -33, 13, 3, -15, 12, -49, 23, -1, -9,
			-52, 26, -19, 10, -53, 23, 13, -25, -71, 53, 12, -35, 26, -19, 10, -48, 21, -45, -18, 71, -49, 45, -2, -51,
			23, -1, -9, -52};
	private static int seed = 17;
	
	private String userName;
	private String password;
	private String host;
	/**
	 * A single value read back by getMode, getId, getVersion and getCode alike.
	 */
	private Integer mode;
	/**
	 * Null until setEnabled runs; that setter takes a primitive boolean, so after it the field is
	 * never null.
	 */
	private Boolean enabled;
	private Boolean secure;
	private String path;
	private String token;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public Integer getMode() {
		return mode;
	}

	public void setMode(Integer mode) {
		this.mode = mode;
	}

	/*
	 * The product (PPCS) config's values as its callers read them, over the fields the asset
	 * loader fills: mode is the config's number (id, version and code), userName the PPCS id,
	 * host the activation host, path the purchase URL, token the renewal URL, enabled the
	 * licensing switch, secure the store edition.
	 */
	public Integer getId() {
		return mode;
	}

	public Integer getVersion() {
		return mode;
	}

	public Integer getCode() {
		return mode;
	}

	public String getPpcId() {
		return userName;
	}

	public String getPurchaseUrl() {
		return path;
	}

	public String getRenewalUrl() {
		return token;
	}

	public boolean isLicensingEnabled() {
		// Boolean.TRUE.equals turns a null field, meaning the key was absent, into false.
		return Boolean.TRUE.equals(enabled);
	}

	/** The store edition (also named KPC): it sells through the app store (the 1/0 flag). */
	public boolean isStoreEnabled() {
		return Boolean.TRUE.equals(secure);
	}

	public boolean isKpc() {
		return isStoreEnabled();
	}

	/** The licence server "host:port": the kms.license.server setting, else the config's host. */
	public String getActivationHost() {
		// System.getProperty with a default returns host only while the JVM system property is
		// unset, so setting that property overrides the loaded host.
		return System.getProperty("kms.license.server", host);
	}

	/**
	 * Starts the usage statistics reporter with these settings (YandexMetricaInitEvent). No
	 * reporter ships with the program, so there is nothing to start.
	 */
	public void init() {
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public Boolean getSecure() {
		return secure;
	}

	public void setSecure(Boolean secure) {
		this.secure = secure;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	@Override
	public int hashCode() {
		int result = 1;
		// Hashes the same eight fields that equals compares, counting null as 0, so equal configs
		// share a hash.
		result = 31 * result + (enabled == null ? 0 : enabled.hashCode());
		result = 31 * result + (password == null ? 0 : password.hashCode());
		result = 31 * result + (mode == null ? 0 : mode.hashCode());
		result = 31 * result + (host == null ? 0 : host.hashCode());
		result = 31 * result + (userName == null ? 0 : userName.hashCode());
		result = 31 * result + (secure == null ? 0 : secure.hashCode());
		result = 31 * result + (path == null ? 0 : path.hashCode());
		result = 31 * result + (token == null ? 0 : token.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		// getClass rather than instanceof means a subclass instance is never equal to a plain
		// ConnectionConfig.
		if ((object == null) || (getClass() != object.getClass())) {
			return false;
		}
		
		ConnectionConfig that = (ConnectionConfig) object;
		// The == test covers two nulls or the same instance; otherwise a non-null field is
		// compared with equals, and null against non-null is unequal.
		boolean equal = (this.enabled == that.enabled) || ((this.enabled != null) && this.enabled.equals(that.enabled));
		if (!equal) {
			return false;
		}
		equal = (this.password == that.password) || ((this.password != null) && this.password.equals(that.password));
		if (!equal) {
			return false;
		}
		equal = (this.mode == that.mode) || ((this.mode != null) && this.mode.equals(that.mode));
		if (!equal) {
			return false;
		}
		equal = (this.host == that.host) || ((this.host != null) && this.host.equals(that.host));
		if (!equal) {
			return false;
		}
		equal = (this.userName == that.userName) || ((this.userName != null) && this.userName.equals(that.userName));
		if (!equal) {
			return false;
		}
		equal = (this.secure == that.secure) || ((this.secure != null) && this.secure.equals(that.secure));
		if (!equal) {
			return false;
		}
		equal = (this.path == that.path) || ((this.path != null) && this.path.equals(that.path));
		if (!equal) {
			return false;
		}
		equal = (this.token == that.token) || ((this.token != null) && this.token.equals(that.token));
		return equal;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Each label comes from decode and is followed by its field; StringBuilder writes null
		// fields as the text null.
		builder.append(decode(TABLE[22], seed, TABLE[72]));
		builder.append(mode);
		builder.append(decode(-TABLE[70], 132, -TABLE[86]));
		builder.append(userName);
		builder.append(decode(-TABLE[70], TABLE[78], TABLE[90]));
		builder.append(password);
		builder.append(decode(-TABLE[70], seed | 0xc, -TABLE[86]));
		builder.append(host);
		builder.append(decode(-TABLE[70], 77, -TABLE[29]));
		builder.append(enabled);
		builder.append(decode(-TABLE[70], 120, TABLE[22]));
		builder.append(secure);
		builder.append(decode(-TABLE[70], 105, TABLE[78]));
		builder.append(path);
		builder.append(decode(-TABLE[70], -TABLE[80], TABLE[52]));
		builder.append(token);
		byte start = TABLE[78];
		// One table byte serves as both the first-byte argument and, with 0x84 OR-ed in, the
		// offset argument.
		builder.append(decode(start, start | 0x84, TABLE[71]));
		return builder.toString();
	}

	public boolean isIncomplete() {
		// Returns true at the first missing field. Mode, enabled, secure and path only need to be
		// non-null, so an empty path passes. User name, password and host must not be blank by
		// StringUtils2, and token is not checked.
		boolean result = true;
		if (mode == null) {
			return result;
		}
		if (StringUtils2.isBlank(userName)) {
			return result;
		}
		if (StringUtils2.isBlank(password)) {
			return result;
		}
		if (StringUtils2.isBlank(host)) {
			return result;
		}
		if (enabled == null) {
			return result;
		}
		if (secure == null) {
			return result;
		}
		if (path == null) {
			return result;
		}
		
		return false;
	}

	// Decodes an entry of the string table.
	private static String decode(int first, int offset, int length) {
		// Builds 29 - length bytes. The first is 93 - first, and each later one adds source[index]
		// + 6, with index read before it is incremented, so offset 132 starts at TABLE[4]. Each
		// byte becomes one char and the string is interned.
		int index = 136 - offset;
		byte[] source = TABLE;
		int size = 29 - length;
		int value = 93 - first;
		int outIndex = 0;
		byte[] result = new byte[size];
		if (source == null) {
			value = index + size + 6;
			index++;
		}
		while (true) {
			int current = outIndex;
			outIndex++;
			result[current] = (byte) value;
			if (outIndex == size) {
				return new String(result, 0).intern();
			}
			value = value + source[index] + 6;
			index++;
		}
	}
}
