/*
 * Builds and verifies a non-interactive proof of knowledge. proveAttGen blinds the prover's
 * secrets w1, w2 and w_rr with a random Ks and commits with random masks. It derives the challenge
 * e by hashing those commitments together with the current minute, then returns responses z = r −
 * e·Ks·w in a map. proveAttCheck rebuilds the commitments from A^e and generator powers of the
 * responses, rehashes, and compares the result with e, and proveAttCheckTolerant repeats that
 * check over neighbouring minutes. The verifier's state is the fixed bases and modulus plus the
 * blacklist, which setBlacklist fills and isBlacklisted scans only after a proof passes.
 */
package sk.eldazo.nzk;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HM12 {

	private final static Logger LOG = LoggerFactory.getLogger(HM12.class);
	
	private final BigInteger A_seed;
	private final BigInteger generator1;
	private final BigInteger generator2;
	private final BigInteger generator3;
	private final BigInteger modulus;
	/**
	 * Verdicts returned by the check methods; the tolerant check stops at the first APPROVED or
	 * DENIED_BLACKLISTED result.
	 */
	final static int ACCESS_APPROVED = 1;
	final static int ACCESS_DENIED = 0;
	final static int ACCESS_DENIED_BLACKLISTED = -1;
	/**
	 * Holds w_rr values of revoked provers; setBlacklist appends without clearing, so repeated
	 * calls accumulate entries.
	 */
	List<BigInteger> blacklist = new ArrayList<BigInteger>();

// g3	  = generator used by each user
// n	  = key modulus

    public HM12(BigInteger a_seed, BigInteger g1, BigInteger g2, BigInteger g3, BigInteger n) {
		A_seed 	   = a_seed;
		generator1 = g1;
		generator2 = g2;
		generator3 = g3;
		modulus    = n;
	}	

	public Map<String, BigInteger> proveAttGen(BigInteger w1, BigInteger w2, BigInteger w_rr) {
		SecureRandom rnd = new SecureRandom();
		
		final BigInteger Ks = Utils.generateFixedRand(80, rnd);
		final BigInteger A = A_seed.modPow(Ks, modulus);
	    // C1 = g3^(Ks·w_rr) and C2 = g3^Ks, so C1 = C2^w_rr, the relation isBlacklisted tests.
	    final BigInteger C1 = generator3.modPow(Ks.multiply(w_rr), modulus);
	    final BigInteger C2 = generator3.modPow(Ks, modulus);
		
		// Commitment masks: e < 2^160 and Ks < 2^80 give e·Ks < 2^240, so zs built from rs ≥ 2^319
		// is always positive, while z1 to z3 may go negative depending on the secrets.
		final BigInteger r1  = Utils.generateFixedRand(400, rnd);
		final BigInteger r2  = Utils.generateFixedRand(400, rnd);
		final BigInteger r3  = Utils.generateFixedRand(600, rnd);
		final BigInteger rs = Utils.generateFixedRand(320, rnd);
		
		BigInteger mul = generator1.modPow(r1, modulus);
		mul = mul.multiply(generator2.modPow(r2, modulus) ).mod(modulus);
		mul = mul.multiply(generator3.modPow(r3, modulus) ).mod(modulus);
		final BigInteger A_seed2 = mul;
		
		final BigInteger A2 = A_seed.modPow(rs, modulus);	
		final BigInteger C12 = generator3.modPow(r3, modulus);
		final BigInteger C22 = generator3.modPow(rs, modulus);
		
		final long time = Utils.getTimeMinutesGMT();
		
		// proveAttCheck must hash the same arguments in the same order with the same minute, or
		// the rehashed challenge differs.
		final BigInteger e = proveAttHash(time, A, A2, A_seed, A_seed2, C1, C2, C12, C22);
		
		// Each response subtracts e·Ks times its secret from its mask, which the verifier cancels
		// through A^e.
		final BigInteger z1 = r1.subtract(e.multiply(Ks).multiply(w1));
		final BigInteger z2 = r2.subtract(e.multiply(Ks).multiply(w2));
		final BigInteger z3 = r3.subtract(e.multiply(Ks).multiply(w_rr));
		final BigInteger zs = rs.subtract(e.multiply(Ks));
		
		Map<String, BigInteger> ret = new HashMap<String, BigInteger>();
		ret.put("A", A);
		ret.put("C1", C1);
		ret.put("C2", C2);
		ret.put("e", e);
		ret.put("z1", z1);
		ret.put("z2", z2);
		ret.put("z3", z3);
		ret.put("zs", zs);
		
    	return ret;
	}
	
	public int proveAttCheck(long time, BigInteger A, BigInteger C1, BigInteger C2, BigInteger e, BigInteger z1, BigInteger z2, BigInteger z3, BigInteger zs) {

		BigInteger mul;
		// A^e cancels the e·Ks terms, so A^e·g1^z1·g2^z2·g3^z3 equals the prover's A_seed2 when
		// A_seed ≡ g1^w1·g2^w2·g3^w_rr (mod n). Negative z values make modPow use a modular
		// inverse, which throws ArithmeticException if the base shares a factor with n.
		final BigInteger A_pow_e = A.modPow(e, modulus);
		
		mul = A_pow_e;
		mul = mul.multiply(generator1.modPow(z1, modulus)).mod(modulus);
		mul = mul.multiply(generator2.modPow(z2, modulus)).mod(modulus);
		mul = mul.multiply(generator3.modPow(z3, modulus)).mod(modulus);
		final BigInteger A_seed2 = mul;
		
		// A^e·A_seed^zs = A_seed^(Ks·e + rs − e·Ks) = A_seed^rs; C12 and C22 likewise reduce to
		// g3^r3 and g3^rs.
		mul = A_pow_e;
		mul = mul.multiply(A_seed.modPow(zs, modulus) ).mod(modulus);
		final BigInteger A2 = mul;
		
		mul = C1.modPow(e, modulus);
		mul = mul.multiply(generator3.modPow(z3, modulus)).mod(modulus);
		final BigInteger C12 = mul;

		mul = C2.modPow(e, modulus);
		mul = mul.multiply(generator3.modPow(zs, modulus)).mod(modulus);
		final BigInteger C22 = mul;

		BigInteger e_check = proveAttHash(time, A, A2, A_seed, A_seed2, C1, C2, C12, C22);

		System.out.println("e       = " + e);
		System.out.println("e_check = " + e_check);
		
		// Blacklisting is consulted only after the proof verifies, so a failed proof reports plain
		// denial.
		if(e.equals(e_check)) {
			if(isBlacklisted(C1, C2))
				return ACCESS_DENIED_BLACKLISTED;
			return ACCESS_APPROVED;
		} 
		return ACCESS_DENIED;
	}
	
	public int proveAttCheckTolerant(int tolerate, BigInteger A, BigInteger C1, BigInteger C2, BigInteger e, BigInteger z1, BigInteger z2, BigInteger z3, BigInteger zs) {

		long currMin = Utils.getTimeMinutesGMT();

		// Tries the current minute, then earlier minutes down to −tolerate, then later ones; with
		// tolerate 1 the order is currMin, currMin−1, currMin+1. A negative tolerate runs neither
		// loop and denies.
		for(int i = 0; i >= -tolerate; i--) {
			int check = proveAttCheck(currMin + i, A, C1, C2, e, z1, z2, z3, zs);
			if(check == ACCESS_APPROVED || check == ACCESS_DENIED_BLACKLISTED)
				return check;
		}
		
		for(int i = 1; i <= tolerate; i++) {
			int check = proveAttCheck(currMin + i, A, C1, C2, e, z1, z2, z3, zs);
			if(check == ACCESS_APPROVED || check == ACCESS_DENIED_BLACKLISTED)
				return check;
		}
		
		return ACCESS_DENIED;
	}
	
	/**
	 * Reads the eight keys that proveAttGen writes.
	 */
	public int proveAttCheckTolerant(int tolerate, Map<String, BigInteger> params) {
		return proveAttCheckTolerant(tolerate, params.get("A"), params.get("C1"), params.get("C2"), params.get("e"),
				params.get("z1"), params.get("z2"), params.get("z3"), params.get("zs"));
	}
	
	protected BigInteger proveAttHash(long time, BigInteger A, BigInteger A2, BigInteger A_seed, BigInteger A_seed2,
			BigInteger C1, BigInteger C2, BigInteger C12, BigInteger C22) {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
		
		// The order of these updates defines the challenge; the minute is appended as eight
		// big-endian bytes.
		md.update(A.toByteArray());
		md.update(A2.toByteArray());
		md.update(A_seed.toByteArray());
		md.update(A_seed2.toByteArray());
		md.update(C1.toByteArray());
		md.update(C2.toByteArray());
		md.update(C12.toByteArray());
		md.update(C22.toByteArray());
		md.update(ByteBuffer.allocate(Long.SIZE/8).putLong(time).array());
		
		// Positive 160-bit challenge with the top bit forced
		BigInteger ret = new BigInteger(md.digest());
		// The 20-byte digest is read as signed two's complement, so negating makes it non-negative
		// before bit 159 is set, leaving e in [2^159, 2^160).
		if(ret.signum() != 1) 
			ret = ret.negate();
		ret = ret.setBit(159);
		return ret;
	}

	protected boolean isBlacklisted(BigInteger C1, BigInteger C2)
	{
		for(BigInteger rev : blacklist) {
			// Matches when rev is the exponent linking C2 to C1, that is, the prover's w_rr.
			BigInteger chk = C2.modPow(rev, modulus);
			if(C1.equals(chk))
				return true;
		}
		return false;
	}

	public void setBlacklist(String[] lines)
	{
		int i = 0;
		for(String line : lines) {
			try{
				// Each line must be a decimal integer without surrounding whitespace; lines that
				// fail to parse are logged, skipped and left out of the count.
				blacklist.add(new BigInteger(line));
				++i;
			} catch (NumberFormatException e) {
				LOG.warn("Bad number format ("+line+")");
			}
		}
		LOG.info("Blacklisted "+i+" parameters/users");
	}
}
