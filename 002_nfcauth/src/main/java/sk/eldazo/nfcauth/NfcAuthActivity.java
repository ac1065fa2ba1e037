/*
 * Start screen of the NFC credential app. On every resume it registers a fresh NfcAuthCallbacks as
 * both the Beam message source and the push-complete listener. Its settings menu item opens the
 * screen where the token URL is entered.
 */
package sk.eldazo.nfcauth;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

public class NfcAuthActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nfc_auth);
	}

	/**
	 * Registers new callbacks each time, so values set on the token screen meanwhile take effect.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);
		NfcAuthCallbacks callbacks = new NfcAuthCallbacks(this);
		adapter.setNdefPushMessageCallback(callbacks, this);
		adapter.setOnNdefPushCompleteCallback(callbacks, this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.nfc_auth, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any other item falls through to the platform default, which returns false.
		if(item.getItemId() == R.id.action_settings) {
			startActivity(new Intent(this, SecretKeySetActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
