// Stand-in for the NFC reader library that Server uses (the ACR122U and its Java library can't be had here).
package de.estudent.nfc.listener;

import de.estudent.nfc.ndef.NdefMessage;

public interface BeamReceiveListener {
	void beamRecieved(NdefMessage message);
}
