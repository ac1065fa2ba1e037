// Stand-in for the NFC reader library that Server uses (the ACR122U and its Java library can't be had here).
package de.estudent.nfc.reader;

public class NFCDeviceFactory {
	public static NFCDevice createNFCDevice(NFCDeviceType type) {
		return new ACR122U();
	}
}
