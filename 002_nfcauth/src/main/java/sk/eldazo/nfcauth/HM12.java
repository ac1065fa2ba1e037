/*
 * Creates and verifies a non-interactive proof over modulus n. proveAttGen blinds A_seed and g3
 * with a random exponent Ks, commits to random masks, hashes everything into challenge e and
 * returns responses. proveAttCheck rebuilds the commitments from those responses and compares
 * hashes. Both rely on proveAttHash, which mixes in the current GMT minute, so a proof verifies
 * only within the minute it was made.
 */
package sk.eldazo.nfcauth;

import android.util.Log;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class HM12 {
	private final BigInteger g1;
	private final BigInteger g2;
	private final BigInteger g3;
	private final BigInteger n;
	private BigInteger A_seed;
	
	public HM12(BigInteger A_seed, BigInteger g1, BigInteger g2, BigInteger g3, BigInteger n) {
		this.A_seed = A_seed;
		this.g1 = g1;
		this.g2 = g2;
		this.g3 = g3;
		this.n = n;
	}
	
	public Map<String, BigInteger> proveAttGen(BigInteger w1, BigInteger w2, BigInteger w_rr) {
		SecureRandom rnd = new SecureRandom();
		BigInteger Ks = Utils.generateFixedRand(80, rnd);
		// The published values are A = A_seed^Ks, C1 = g3^(Ks·w_rr) and C2 = g3^Ks, all mod n.
		BigInteger A = A_seed.modPow(Ks, n);
		BigInteger C1 = g3.modPow(Ks.multiply(w_rr), n);
		BigInteger C2 = g3.modPow(Ks, n);
		
		// Each mask has its top bit set, so it has exactly 400, 400, 600 or 320 bits.
		BigInteger r1 = Utils.generateFixedRand(400, rnd);
		BigInteger r2 = Utils.generateFixedRand(400, rnd);
		BigInteger r3 = Utils.generateFixedRand(600, rnd);
		BigInteger rs = Utils.generateFixedRand(320, rnd);
		
		
		BigInteger A_seed2 = g1.modPow(r1, n);
		A_seed2 = A_seed2.multiply(g2.modPow(r2, n)).mod(n);
		A_seed2 = A_seed2.multiply(g3.modPow(r3, n)).mod(n);
		
		BigInteger A2 = A_seed.modPow(rs, n);
		BigInteger C12 = g3.modPow(r3, n);
		BigInteger C22 = g3.modPow(rs, n);
			
		BigInteger e = proveAttHash(A, A2, A_seed, A_seed2, C1, C2, C12, C22);
		
		// Responses are not reduced, so they can be negative. A verifier's modPow then needs the
		// base to be invertible mod n, or it throws ArithmeticException.
		BigInteger z1 = r1.subtract(e.multiply(Ks).multiply(w1));
		BigInteger z2 = r2.subtract(e.multiply(Ks).multiply(w2));
		BigInteger z3 = r3.subtract(e.multiply(Ks).multiply(w_rr));
		BigInteger zs = rs.subtract(e.multiply(Ks));
		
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
	
	/**
	 * The rebuilt A2, C12 and C22 equal the prover's, for example C1^e·g3^z3 = g3^(Ks·w_rr·e + r3
	 * − e·Ks·w_rr) = g3^r3. A_seed2 matches only if A_seed ≡ g1^w1·g2^w2·g3^w_rr (mod n).
	 */
	public boolean proveAttCheck(BigInteger A, BigInteger C1, BigInteger C2, BigInteger e, BigInteger z1, BigInteger z2, BigInteger z3, BigInteger zs) {
		BigInteger A_pow_e = A.modPow(e, n);
		BigInteger A_seed2 = A_pow_e;
		A_seed2 = A_seed2.multiply(g1.modPow(z1, n)).mod(n);
		A_seed2 = A_seed2.multiply(g2.modPow(z2, n)).mod(n);
		A_seed2 = A_seed2.multiply(g3.modPow(z3, n)).mod(n);
		
		BigInteger A2 = A_pow_e;
		A2 = A2.multiply(A_seed.modPow(zs, n)).mod(n);
		
		BigInteger C12 = C1.modPow(e, n);
		C12 = C12.multiply(g3.modPow(z3, n)).mod(n);
		
		BigInteger C22 = C2.modPow(e, n);
		C22 = C22.multiply(g3.modPow(zs, n)).mod(n);
		
		BigInteger e_check = proveAttHash(A, A2, A_seed, A_seed2, C1, C2, C12, C22);
		
		return e.equals(e_check);	
	}
	
	/**
	 * Prover and checker must pass the arguments in this same order, because the order changes the
	 * digest.
	 */
	protected BigInteger proveAttHash(BigInteger A, BigInteger A2, BigInteger A_seed, BigInteger A_seed2, BigInteger C1, BigInteger C2, BigInteger C12, BigInteger C22) {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
			return null;
		}
		md.update(A.toByteArray());
		md.update(A2.toByteArray());
		md.update(A_seed.toByteArray());
		md.update(A_seed2.toByteArray());
		md.update(C1.toByteArray());
		md.update(C2.toByteArray());
		md.update(C12.toByteArray());
		md.update(C22.toByteArray());
		long time = Utils.getTimeMinutesGMT();
		// The minute count is appended as 8 big-endian bytes.
		md.update(ByteBuffer.allocate(Long.SIZE / 8).putLong(time).array());
		Log.d("time", ""+time);
		BigInteger ret = new BigInteger(md.digest());
		// The 20-byte digest is read as signed, made non-negative and given bit 159, so e lies in
		// [2^159, 2^160). A zero digest gives exactly 2^159.
		if(ret.signum() != 1) ret = ret.negate();
		return ret.setBit(159);
	}
}
