/*
 * Android Beam callbacks. When a peer is in range, createNdefMessage gets a fresh proof from Auth
 * and packs its eight values as records with one-byte ids 0 to 7. After a push, onNdefPushComplete
 * posts message 1 to a handler that shows a toast. Auth is created once, in the constructor.
 */
package sk.eldazo.nfcauth;

import android.content.Context;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.math.BigInteger;
import java.util.Map;

public class NfcAuthCallbacks implements NfcAdapter.CreateNdefMessageCallback, NfcAdapter.OnNdefPushCompleteCallback {
	private Context context;
	Auth auth;
    /**
     * The no-argument Handler binds to the looper of the constructing thread, so this object must
     * be built on a thread that has one. Only what == 1 is handled.
     */
    private final Handler mNfcHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(context, "Message sent!", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };
	public NfcAuthCallbacks(Context context) {
		this.context = context;
		auth = new Auth(context);
	}
    /**
     * Implementation for the OnNdefPushCompleteCallback interface
     */
	public void onNdefPushComplete(NfcEvent event) {
        // A handler is needed to send messages to the activity when this
        // callback occurs, because it happens from a binder thread
        mNfcHandler.obtainMessage(1).sendToTarget();
		
	}

    /**
     * Implementation for the CreateNdefMessageCallback interface
     */
	public NdefMessage createNdefMessage(NfcEvent event) {
    // Every call draws new random exponents, so consecutive messages differ, and e depends on the
    // current minute.
    Map<String, BigInteger> send = auth.generateMessage();
    // The receiver must map ids back to names. toByteArray gives big-endian two's complement, so
    // negative responses keep their sign.
    NdefRecord[] records = new NdefRecord[]{
    		createRecord((byte)0, send.get("A").toByteArray()),
    		createRecord((byte)1, send.get("C1").toByteArray()),
    		createRecord((byte)2, send.get("C2").toByteArray()),
    		createRecord((byte)3, send.get("e").toByteArray()),
    		createRecord((byte)4, send.get("z1").toByteArray()),
    		createRecord((byte)5, send.get("z2").toByteArray()),
    		createRecord((byte)6, send.get("z3").toByteArray()),
    		createRecord((byte)7, send.get("zs").toByteArray()),
    };
    Log.d("nfc", "message generated");
    return new NdefMessage(records);
	}
	
	/**
	 * Uses TNF_UNKNOWN with no type, so the one-byte id is the only label on the payload.
	 */
	public NdefRecord createRecord(byte id, byte[] payload) {
		byte[] id_real = new byte[1];
		id_real[0] = id;
		return new NdefRecord(NdefRecord.TNF_UNKNOWN, null, id_real, payload);
	}

}
