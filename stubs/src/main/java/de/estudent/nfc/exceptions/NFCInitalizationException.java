// Stand-in for the NFC reader library that Server uses (the ACR122U and its Java library can't be had here).
package de.estudent.nfc.exceptions;

public class NFCInitalizationException extends Exception {
}
