// Stand-in for the NFC reader library that Server uses (the ACR122U and its Java library can't be had here).
package de.estudent.nfc.reader;

import de.estudent.nfc.exceptions.NFCException;
import de.estudent.nfc.exceptions.NFCInitalizationException;
import de.estudent.nfc.listener.BeamReceiveListener;

public interface NFCDevice {
	void setBeamReceiveListener(BeamReceiveListener listener);

	void initalizeWithDefaultValues() throws NFCInitalizationException;

	void start(boolean wait) throws NFCException;
}
