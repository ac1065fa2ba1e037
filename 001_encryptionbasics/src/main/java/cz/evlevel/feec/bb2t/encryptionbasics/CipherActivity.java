/*
 * Times AES encryption plus decryption round trips over random data of doubling sizes, using a key
 * built from the text the user types, and shows the timings. encryptClicked reads the key on the
 * UI thread, runs the benchmark on a worker thread and posts the collected text back with
 * runOnUiThread. encryptAES and decryptAES each turn the key text into a 16-byte AES key by taking
 * the MD5 digest of its UTF-8 bytes, so the same text gives the same key in both. randClicked
 * fills the key field with a random hexadecimal value.
 */
package cz.evlevel.feec.bb2t.encryptionbasics;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CipherActivity extends Activity {
	private TextView cipherResult;
	
	private Spinner cipherAlgorithm;
	
	private EditText cipherKey;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cipher);
		
		this.cipherKey = findViewById(R.id.cipher_key);
		this.cipherAlgorithm = findViewById(R.id.cipher_algorithm);
		this.cipherResult = findViewById(R.id.cipher_result);
		
		
		MainActivity.populateSpinner(this, cipherAlgorithm, R.array.ciphers_symetric);
		
	}

	public void encryptClicked(View view){
		// The key text is read here on the UI thread, before the worker starts.
		final String key = cipherKey.getText().toString();
		// Tens of megabytes are ciphered, so not on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = "";

				byte[] data;
		
				byte[] encryptedData;
		
				long startTime;
		
				double avgTime = 0;
				// Doubled before each use, so the 13 passes use 256, 512, and so on up to
				// 1,048,576 bytes.
				int bytes = 128;
		
				for(int i = 0; i < 13; i++){
					bytes *= 2;
					SecureRandom random = new SecureRandom();
					data = new byte[bytes];
			
			
					random.nextBytes(data);
						
					startTime = System.nanoTime();
			
					// Ten full round trips per size; each call also derives the key and gets a new
					// Cipher, and that cost falls inside the timing.
					for(int j = 0; j < 10; j++){
						encryptedData = encryptAES(key, data);
						decryptAES(key, encryptedData);
					}
			
					// Mean per round trip in ms; the label shows bits, so 256 bytes prints as
					// "2048b".
					avgTime = (System.nanoTime() - startTime)/10 / 1000000.;
			
					result += String.format("%db => %.2f ms\n", bytes * 8, avgTime);
				}
		
				final String text = result;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						cipherResult.setText(text);
					}
				});
			}
		}).start();
	}
	
	/**
	 * Returns null when UTF-8 or MD5 is unavailable, or when any cipher step throws, after
	 * printing the exception.
	 */
	public byte[] encryptAES(String key, byte[] data){
		byte[] keyRaw;
		
		try {
			keyRaw = key.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			
			return null;
		}
		
		MessageDigest md;
		
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			
			return null;
		}
		
		// The MD5 digest is always 16 bytes, so the key is 128-bit AES whatever the length of the
		// text.
		byte[] keyRawHash = md.digest(keyRaw);
	    SecretKeySpec skeySpec = new SecretKeySpec(keyRawHash, "AES"); 
		
		Cipher cipher;
		byte[] result = null;
		try {
			cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			result = cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Derives the key exactly as encryptAES does, so it restores only data encrypted with the same
	 * key text; failures return null.
	 */
	public byte[] decryptAES(String key, byte[] data){
		byte[] keyRaw;
		
		try {
			keyRaw = key.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			
			return null;
		}
		
		MessageDigest md;
		
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			
			return null;
		}
		
		byte[] keyRawHash = md.digest(keyRaw);
	    SecretKeySpec skeySpec = new SecretKeySpec(keyRawHash, "AES"); 
		
		Cipher cipher;
		byte[] result = null;
		try {
			cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			result = cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public void randClicked(View view){
		// 128 random bits written in hexadecimal; leading zeros are dropped, so the key can have
		// fewer than 32 digits.
		cipherKey.setText(new BigInteger(128, new SecureRandom()).toString(16));
	}
}
