// Stand-in for the NFC reader library that Server uses (the ACR122U and its Java library can't be had here).
package de.estudent.nfc.ndef;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** An NDEF message in NDEF binary form, as android.nfc.NdefMessage.toByteArray() writes it. */
public class NdefMessage {
	private static final int MESSAGE_END = 0x40;
	private static final int SHORT_RECORD = 0x10;
	private static final int ID_LENGTH_PRESENT = 0x08;

	private final NdefRecord[] records;

	public NdefMessage(NdefRecord[] records) {
		this.records = records;
	}

	public NdefRecord[] getNdefRecords() {
		return records;
	}

	/** Reads the records up to the one flagged message end; null where the input ends before a message. */
	public static NdefMessage read(DataInputStream in) throws IOException {
		int header = in.read();
		if(header < 0)
			return null;
		List<NdefRecord> records = new ArrayList<NdefRecord>();
		while(true) {
			int typeLength = in.readUnsignedByte();
			int payloadLength = (header & SHORT_RECORD) != 0 ? in.readUnsignedByte() : in.readInt();
			byte[] id = new byte[(header & ID_LENGTH_PRESENT) != 0 ? in.readUnsignedByte() : 0];
			byte[] payload = new byte[payloadLength];
			in.skipNBytes(typeLength);
			in.readFully(id);
			in.readFully(payload);
			records.add(new NdefRecord(id, payload));
			if((header & MESSAGE_END) != 0)
				return new NdefMessage(records.toArray(new NdefRecord[0]));
			header = in.readUnsignedByte();
		}
	}
}
