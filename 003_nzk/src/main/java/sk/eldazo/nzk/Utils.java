/*
 * Static helpers for random integers of an exact bit length, probable primes as decimal strings,
 * and the current time in whole minutes since the Unix epoch.
 */
package sk.eldazo.nzk;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;

public class Utils {
	public static String generatePrimeNumber(int bits) {
		BigInteger prime = BigInteger.probablePrime(bits, new SecureRandom());
		return prime.toString();
	}
	
	public static BigInteger generateFixedRand(int numBits, Random rnd) {
		BigInteger ret = new BigInteger(numBits, rnd);
		// Setting the top bit gives exactly numBits bits; 80 yields a value in [2^79, 2^80).
		return ret.setBit(numBits-1);
	}
	
	public static long getTimeMinutesGMT()
	{
		Calendar cal = Calendar.getInstance();
		cal.setTimeZone(TimeZone.getTimeZone("GMT"));
		return cal.getTimeInMillis()/1000/60;
	}
}
