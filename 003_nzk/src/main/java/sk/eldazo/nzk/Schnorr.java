/*
 * Verifies a non-interactive Schnorr-style proof modulo a prime: check accepts when a·c^e ≡ g^z
 * (mod prime), where the challenge e comes from hashing the generator, prime, order, c and a.
 */
package sk.eldazo.nzk;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Schnorr  {
	private BigInteger prime;
	private BigInteger generator;
	private BigInteger order;
	
	public Schnorr(BigInteger prime, BigInteger generator, BigInteger order) {
		this.prime = prime;
		this.generator = generator;
		this.order = order;
	}
	
	/**
	 * genKeyRadix applies to all three strings, for example 16 for hex.
	 */
	public Schnorr(String prime, String generator, String order, int genKeyRadix) {
		this.prime = new BigInteger(prime, genKeyRadix);
		this.generator = new BigInteger(generator, genKeyRadix);
		this.order = new BigInteger(order, genKeyRadix);
	}
	
	public boolean check(BigInteger c, BigInteger a, BigInteger z) {
		BigInteger e = generateHash(c, a);
		
		BigInteger check = a.multiply(c.modPow(e, prime)).mod(prime);
		return check.equals(generator.modPow(z, prime));
	} 
	
	protected BigInteger generateHash(BigInteger c, BigInteger a) {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
		
		md.update(generator.toByteArray());
		md.update(prime.toByteArray());
		md.update(order.toByteArray());
		md.update(c.toByteArray());
		md.update(a.toByteArray());
	
		// The signed digest is reduced mod order, and BigInteger.mod always yields a value in [0,
		// order).
		return new BigInteger(md.digest()).mod(order);
	}
}
