package sk.eldazo.nfcauth.secret;

import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;

/**
 * The credential's secrets, kept in the app's private storage.
 */
public class SecretKeyStore {
	private final SharedPreferences store;

	public SecretKeyStore(Context context) {
		store = context.getSharedPreferences("secret_keys", Context.MODE_PRIVATE);
	}

	/** The stored bytes, or null when absent. */
	public byte[] get(String key) {
		String value = store.getString(key, null);
		return (value == null) ? null : value.getBytes(StandardCharsets.ISO_8859_1);
	}

	public void put(String key, byte[] value) {
		store.edit().putString(key, new String(value, StandardCharsets.ISO_8859_1)).commit();
	}
}
