// Stand-in for the NFC reader library that Server uses (the ACR122U and its Java library can't be had here).
package de.estudent.nfc.ndef;

public class NdefRecord {
	private final byte[] id;
	private final byte[] payload;

	public NdefRecord(byte[] id, byte[] payload) {
		this.id = id;
		this.payload = payload;
	}

	/** The id bytes read as an unsigned big-endian number. */
	public int getIdNumeric() {
		int number = 0;
		for(byte b : id)
			number = number << 8 | b & 0xff;
		return number;
	}

	public byte[] getPayload() {
		return payload;
	}
}
