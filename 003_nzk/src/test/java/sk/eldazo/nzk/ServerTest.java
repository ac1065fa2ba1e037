/*
 * Tests that feed the server beams on standard input, the way the reader device receives them, and
 * read its verdicts from captured standard output and error. A credential with known secrets gives
 * HM12 proofs, and beam encodes one proof as NDEF binary bytes. serve configures the Server
 * singleton with that credential and a blacklist path. It then attaches the server as the device's
 * beam listener and runs the device until all input is read.
 */
package sk.eldazo.nzk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.estudent.nfc.reader.NFCDevice;
import de.estudent.nfc.reader.NFCDeviceFactory;
import de.estudent.nfc.reader.NFCDeviceType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ServerTest {
	// A credential whose secrets are known: A_seed = g1^w1 * g2^w2 * g3^wrr mod n.
	static final SecureRandom RND = new SecureRandom();
	static final BigInteger N = BigInteger.probablePrime(256, RND).multiply(BigInteger.probablePrime(256, RND));
	static final BigInteger G1 = BigInteger.valueOf(2), G2 = BigInteger.valueOf(3), G3 = BigInteger.valueOf(5);
	static final BigInteger W1 = new BigInteger("123456789"), W2 = new BigInteger("987654321"), WRR = new BigInteger("555555555");
	static final BigInteger ASEED = G1.modPow(W1, N).multiply(G2.modPow(W2, N)).multiply(G3.modPow(WRR, N)).mod(N);

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final ByteArrayOutputStream err = new ByteArrayOutputStream();
	private final PrintStream stdout = System.out, stderr = System.err;
	private final InputStream stdin = System.in;

	@Before
	public void capture() {
		// Output is captured for each test. restore puts it back, along with standard input, which
		// serve and one test replace.
		System.setOut(new PrintStream(out, true));
		System.setErr(new PrintStream(err, true));
	}

	@After
	public void restore() {
		System.setOut(stdout);
		System.setErr(stderr);
		System.setIn(stdin);
	}

	/** The beam as the phone sends it: NDEF binary, short records, TNF unknown, one-byte ids 0..7. */
	static byte[] beam(Map<String, BigInteger> proof) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		String[] names = {"A", "C1", "C2", "e", "z1", "z2", "z3", "zs"};
		for(int id = 0; id < names.length; id++) {
			byte[] payload = proof.get(names[id]).toByteArray();
			// Bit 0x80 marks the first record and 0x40, which NdefMessage.read stops on, marks the
			// last. 0x10 makes the payload length a single byte, and 0x08 adds an id-length byte.
			bytes.write((id == 0 ? 0x80 : 0) | (id == 7 ? 0x40 : 0) | 0x10 | 0x08 | 0x05);
			bytes.write(0);
			// Only the low eight bits are written, so each payload must stay below 256 bytes.
			bytes.write(payload.length);
			bytes.write(1);
			bytes.write(id);
			bytes.writeBytes(payload);
		}
		return bytes.toByteArray();
	}

	private Map<String, BigInteger> proof() {
		return new HM12(ASEED, G1, G2, G3, N).proveAttGen(W1, W2, WRR);
	}

	/** Wires the server to the reader as main does, for the known credential. */
	private void serve(String blacklist, byte[] beams) throws Exception {
		Server server = Server.getInstance();
		server.setHM12Params(ASEED, G1, G2, G3, N);
		server.setBlacklist(blacklist);
		NFCDevice dev = NFCDeviceFactory.createNFCDevice(NFCDeviceType.ACR122U);
		dev.setBeamReceiveListener(server);
		// This must come before initalizeWithDefaultValues, which wraps System.in at that point.
		System.setIn(new ByteArrayInputStream(beams));
		dev.initalizeWithDefaultValues();
		// The device reads every beam in this thread, so all output exists when serve returns.
		dev.start(true);
	}

	@Test
	public void approvesBeamWithMissingBlacklistFile() throws Exception {
		serve("no-such-blacklist.txt", beam(proof()));
		assertTrue(out.toString().contains("ID: 7 (zs)"));
		assertTrue(out.toString().contains("Access APPROVED"));
		assertTrue(err.toString().contains("Cannot read file no-such-blacklist.txt, using empty blacklist"));
	}

	@Test
	public void blacklistedUserIsDeniedAndBadLinesAreSkipped() throws Exception {
		File blacklist = File.createTempFile("blacklist", ".txt");
		blacklist.deleteOnExit();
		// The file holds one unparsable line, which is reported and skipped, then the credential's
		// wrr, which must get the user denied.
		Files.write(blacklist.toPath(), ("junk\n" + WRR + "\n").getBytes());
		serve(blacklist.getPath(), beam(proof()));
		assertTrue(out.toString().contains("Access DENIED - blacklisted"));
		assertTrue(err.toString().contains("Bad number format (junk)"));
	}

	@Test
	public void mainDeniesProofMadeForOtherValues() {
		System.setIn(new ByteArrayInputStream(beam(proof())));
		// main, given no arguments, is expected to print the records yet deny a proof made for
		// this test's credential.
		Server.main(new String[0]);
		assertTrue(out.toString().contains("ID: 0 (A)"));
		assertTrue(out.toString().contains("Access DENIED"));
		assertFalse(out.toString().contains("Access APPROVED"));
	}

	@Test
	public void hm12AcceptsItsProofAndRefusesChangedValues() {
		HM12 hm12 = new HM12(ASEED, G1, G2, G3, N);
		Map<String, BigInteger> proof = proof();
		assertEquals(HM12.ACCESS_APPROVED, hm12.proveAttCheckTolerant(1, proof));
		// Raising one response by one must flip the result to denied.
		proof.put("z2", proof.get("z2").add(BigInteger.ONE));
		assertEquals(HM12.ACCESS_DENIED, hm12.proveAttCheckTolerant(1, proof));
	}

	@Test
	public void schnorrReadsEveryParameterInTheGivenRadix() {
		// p = 23, g = 12, q = 11 in hexadecimal
		Schnorr schnorr = new Schnorr("17", "c", "b", 16);
		// With w = 3 and r = 5, c = 12^3 mod 23 = 3 and a = 12^5 mod 23 = 18. The response z = h·w
		// + r mod 11 is expected to pass with the parameters read as hexadecimal.
		BigInteger p = BigInteger.valueOf(23), g = BigInteger.valueOf(12), w = BigInteger.valueOf(3), r = BigInteger.valueOf(5);
		BigInteger c = g.modPow(w, p), a = g.modPow(r, p);
		assertTrue(schnorr.check(c, a, schnorr.generateHash(c, a).multiply(w).add(r).mod(BigInteger.valueOf(11))));
	}
}
