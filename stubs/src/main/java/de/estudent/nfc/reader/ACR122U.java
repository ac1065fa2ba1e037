// Stand-in for the NFC reader library that Server uses (the ACR122U and its Java library can't be had here).
package de.estudent.nfc.reader;

import de.estudent.nfc.exceptions.NFCException;
import de.estudent.nfc.listener.BeamReceiveListener;
import de.estudent.nfc.ndef.NdefMessage;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Stands for the ACR122U reader: the beams it receives are NDEF messages in NDEF binary form, one
 * after another on standard input. It reads them in the calling thread, whatever wait says.
 */
public class ACR122U implements NFCDevice {
	private BeamReceiveListener listener;
	private DataInputStream in;

	public void setBeamReceiveListener(BeamReceiveListener listener) {
		this.listener = listener;
	}

	public void initalizeWithDefaultValues() {
		in = new DataInputStream(new BufferedInputStream(System.in));
	}

	/** Hands each message to the listener and returns when the input ends. */
	public void start(boolean wait) throws NFCException {
		try {
			for(NdefMessage message; (message = NdefMessage.read(in)) != null; )
				listener.beamRecieved(message);
		} catch (IOException e) {
			throw new NFCException(e);
		}
	}
}
