/*
 * Makes a Schnorr proof over prime p with base g and modulus q. generate sets c = g^(w mod q),
 * random r, a = g^r, e = hash mod q and z = (e·w + r) mod q. The fields c, a, e and r carry state
 * between these steps, so they must run in this order, and one instance should not be used
 * concurrently.
 */
package sk.eldazo.nfcauth;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class SchnorrGenerator {
	private BigInteger p;
	private BigInteger g;
	private BigInteger q;
	
	protected BigInteger c;
	protected BigInteger a;
	protected BigInteger e;
	protected BigInteger r;
	
	
	public SchnorrGenerator(BigInteger p, BigInteger g, BigInteger q) {
		this.p = p;
		this.g = g;
		this.q = q;
	}
	
	public SchnorrGenerator(String p, String g, String q, int radix) {
		this.p = new BigInteger(p, radix);
		this.g = new BigInteger(g, radix);
		this.q = new BigInteger(q, radix);		
	}

	public Map<String, BigInteger> generate(BigInteger w, int randBitsLen) {
		BigInteger z;
		// When g^q ≡ 1 (mod p), a·c^e = g^(r + e·w) equals g^z and the first pass succeeds. Any
		// other pass draws a fresh r.
		do {
			c = g.modPow(w.mod(q), p);
			r = generateRandom(randBitsLen);
			a = g.modPow(r, p);
			e = generateHash();
			z = generateAnswer(w);
		} while(!check(c, a, z));

		Map<String, BigInteger> ar = new HashMap<String, BigInteger>();
		ar.put("c", c);
		ar.put("a", a);
		ar.put("z", z);
		ar.put("e", e);
		return ar;
	}

	public void generate(String w, int radix, int bitsLen) {			
		generate(new BigInteger(w, radix), bitsLen);
	}
	
	/**
	 * Checks against the field e, meaning the last challenge computed, not a parameter.
	 */
	public boolean check(BigInteger c, BigInteger a, BigInteger z) {
		BigInteger check = a.multiply(c.modPow(e, p)).mod(p);
		return check.equals(g.modPow(z, p));
	}
	
	protected BigInteger generateHash() {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
			return null;
		}
		md.update(g.toByteArray());
		md.update(p.toByteArray());
		md.update(q.toByteArray());
		md.update(c.toByteArray());
		md.update(a.toByteArray());
		// The signed digest is reduced into [0, q).
		return new BigInteger(md.digest()).mod(q);
	}

	protected BigInteger generateAnswer(BigInteger w) {
		BigInteger ret = e;
		ret = ret.multiply(w).mod(q);
		return ret.add(r).mod(q);
	}
	
	protected BigInteger generateRandom(int bitsLen) {
		// If bitsLen is shorter than q's bit length, the mod leaves the value unchanged.
		return new BigInteger(bitsLen, new SecureRandom()).mod(q);
	}
}
