package android.json;

import java.nio.charset.StandardCharsets;

/**
 * Standard Base64 of a string's UTF-8 bytes, on one line.
 */
public final class Base64 {

	private Base64() {
	}

	public static String encodeString(final String value) {
		return java.util.Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8));
	}
}
