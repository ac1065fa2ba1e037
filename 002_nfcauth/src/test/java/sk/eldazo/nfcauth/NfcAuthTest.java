/*
 * Robolectric tests of the NFC credential app against the server-side verifiers in sk.eldazo.nzk.
 * A credential is built from known secrets and packed into a token URL. The token helper enters
 * that URL through the menu and the token screen, then pauses and resumes the start screen so
 * fresh callbacks see the stored values. The beam test rebuilds the proof from the NDEF records
 * and checks it with HM12. The Schnorr test reads the client's group parameters by reflection.
 */
package sk.eldazo.nfcauth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import sk.eldazo.nfcauth.secret.SecretKeyStore;
import sk.eldazo.nzk.HM12;

@RunWith(RobolectricTestRunner.class)
public class NfcAuthTest {
	// An issued credential: aseed = g1^w1 * g2^w2 * g3^wrr mod n.
	private static final SecureRandom RND = new SecureRandom();
	/**
	 * A fresh modulus of about 512 bits, the product of two random 256-bit primes, is made each
	 * time the class loads, so values differ between runs.
	 */
	private static final BigInteger n = BigInteger.probablePrime(256, RND).multiply(BigInteger.probablePrime(256, RND));
	private static final BigInteger g1 = BigInteger.valueOf(7), g2 = BigInteger.valueOf(11), g3 = BigInteger.valueOf(13);
	private static final BigInteger w1 = BigInteger.valueOf(31337), w2 = BigInteger.valueOf(4242), wrr = BigInteger.valueOf(777);
	/**
	 * aseed is public and w1, w2 and wrr are the secrets, yet all travel in one URL. The test
	 * below expects n and aseed in the default preferences and wrr in the secret key store.
	 */
	private static final BigInteger aseed = g1.modPow(w1, n).multiply(g2.modPow(w2, n)).multiply(g3.modPow(wrr, n)).mod(n);
	private static final String TOKEN = "nfcauth://token?aseed=" + aseed + "&g1=" + g1 + "&g2=" + g2 + "&g3=" + g3
			+ "&n=" + n + "&w1=" + w1 + "&w2=" + w2 + "&wrr=" + wrr;

	private ActivityController<NfcAuthActivity> start;

	@Before
	public void startScreen() {
		// Declaring NFC support makes NfcAdapter.getDefaultAdapter return an adapter for onResume
		// to register callbacks on.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		start = Robolectric.buildActivity(NfcAuthActivity.class).setup();
	}

	private ShadowNfcAdapter nfc() {
		return shadowOf(NfcAdapter.getDefaultAdapter(start.get()));
	}

	/** Opens the token screen from the start screen's menu, enters the URL and presses the button. */
	private void token(String url, int button) {
		assertTrue(shadowOf(start.get()).clickMenuItem(R.id.action_settings));
		Intent opened = shadowOf(start.get()).getNextStartedActivity();
		SecretKeySetActivity screen = Robolectric.buildActivity(SecretKeySetActivity.class, opened).setup().get();
		((EditText) screen.findViewById(R.id.token_url_edittext)).setText(url);
		screen.findViewById(button).performClick();
		assertTrue(screen.isFinishing());
		// Pausing and resuming reruns onResume, which registers new callbacks built after the
		// values were stored.
		start.pause().resume();
	}

	@Test
	public void startScreenRegistersCallbacks() {
		assertTrue(nfc().getNdefPushMessageCallback() instanceof NfcAuthCallbacks);
		assertTrue(nfc().getOnNdefPushCompleteCallback() instanceof NfcAuthCallbacks);
	}

	@Test
	public void tokenScreenStoresValuesOnOkOnly() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(start.get());
		SecretKeyStore ks = new SecretKeyStore(start.get());
		token(TOKEN, R.id.secret_key_butt_cancel);
		assertNull(prefs.getString("n", null));
		assertNull(ks.get("wrr"));

		token(TOKEN, R.id.secret_key_butt_ok);
		// An OK with an empty URL keeps the earlier values, since only query parameters present in
		// the URL are written.
		token("", R.id.secret_key_butt_ok);
		assertEquals(n.toString(), prefs.getString("n", null));
		assertEquals(aseed.toString(), prefs.getString("aseed", null));
		assertArrayEquals(wrr.toString().getBytes(), ks.get("wrr"));
	}

	@Test
	public void beamCarriesProofThatServerAcceptsAndReportsSent() {
		token(TOKEN, R.id.secret_key_butt_ok);
		NfcAdapter.CreateNdefMessageCallback beam = nfc().getNdefPushMessageCallback();
		NdefMessage message = beam.createNdefMessage(null);
		String[] names = {"A", "C1", "C2", "e", "z1", "z2", "z3", "zs"};
		Map<String, BigInteger> proof = new HashMap<String, BigInteger>();
		NdefRecord[] records = message.getRecords();
		// The message has eight records with ids 0 to 7 as single bytes. Each payload holds the
		// two's-complement bytes of one proof value, in the order of names.
		assertEquals(8, records.length);
		for(int i = 0; i < records.length; i++) {
			assertArrayEquals(new byte[]{(byte) i}, records[i].getId());
			proof.put(names[i], new BigInteger(records[i].getPayload()));
		}
		// HM12, built from public values only, must accept the proof and return 1.
		assertEquals(1, new HM12(aseed, g1, g2, g3, n).proveAttCheckTolerant(1, proof));
		// A second beam differs, so each message carries a newly made proof.
		assertFalse(message.equals(beam.createNdefMessage(null)));

		nfc().getOnNdefPushCompleteCallback().onNdefPushComplete(null);
		// The toast is posted to the main thread, so the looper is idled before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Message sent!", ShadowToast.getTextOfLatestToast());
	}

	@Test(timeout = 60000)
	public void schnorrProofPassesServerCheck() throws Exception {
		Schnorr schnorr = new Schnorr();
		Map<String, BigInteger> proof = schnorr.generateMessage();
		// The server verifier is built from the client's private p, g and q, which field() reads
		// through reflection.
		sk.eldazo.nzk.Schnorr server = new sk.eldazo.nzk.Schnorr(field(schnorr.gen, "p"), field(schnorr.gen, "g"), field(schnorr.gen, "q"));
		assertTrue(server.check(proof.get("c"), proof.get("a"), proof.get("z")));
		assertFalse(server.check(proof.get("c"), proof.get("a"), proof.get("z").add(BigInteger.ONE)));
		// A second client's proof must have a different c.
		assertNotEquals(proof.get("c"), new Schnorr().generateMessage().get("c"));
	}

	private static BigInteger field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (BigInteger) field.get(owner);
	}
}
