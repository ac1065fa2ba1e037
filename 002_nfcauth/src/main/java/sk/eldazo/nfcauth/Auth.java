/*
 * Builds the proof message for NFC: the constructor reads the public values aseed, g1, g2, g3 and
 * n from default shared preferences into one HM12. generateMessage reads the secrets w1, w2 and
 * wrr from SecretKeyStore on every call and passes them to proveAttGen.
 */
package sk.eldazo.nfcauth;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.math.BigInteger;
import java.util.Map;

import sk.eldazo.nfcauth.secret.SecretKeyStore;

public class Auth {
	static final String GENERATED_TOKENS[] = {"aseed", "g1", "g2", "g3", "n"};
	static final String SECRET_TOKENS[] = {"w1", "w2", "wrr"};
	private HM12 hm12;
	private SecretKeyStore ks;
	
    public Auth(Context context) {
    	this.ks = new SecretKeyStore(context);
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		// Values are stored as decimal text. A missing key parses to zero, and non-numeric text
		// makes the BigInteger constructor throw NumberFormatException.
		BigInteger A_seed = new BigInteger(sharedPref.getString("aseed", "0"));
		BigInteger g1 = new BigInteger(sharedPref.getString("g1", "0"));
		BigInteger g2 = new BigInteger(sharedPref.getString("g2", "0"));
		BigInteger g3 = new BigInteger(sharedPref.getString("g3", "0"));
		BigInteger n = new BigInteger(sharedPref.getString("n", "0"));
		hm12 = new HM12(A_seed, g1, g2, g3, n);
    }
    
    public Map<String, BigInteger> generateMessage() {
		BigInteger w1 = new BigInteger(getSecret("w1"));
		BigInteger w2 = new BigInteger(getSecret("w2"));
		BigInteger w_rr = new BigInteger(getSecret("wrr"));
        return hm12.proveAttGen(w1, w2, w_rr);
    }
    
    /**
     * A missing secret becomes "0". Stored bytes are decoded with the platform charset and then
     * parsed as decimal by the caller.
     */
    private String getSecret(String key) {
    	byte b[] = ks.get(key);
    	return (b == null) ? "0" : new String(b);
    }
}
