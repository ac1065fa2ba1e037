/*
 * Start screen that opens either the modular-arithmetic timing screen or the cipher timing screen,
 * plus a shared helper that fills a Spinner from a string-array resource using the platform's
 * stock item and drop-down layouts.
 */
package cz.evlevel.feec.bb2t.encryptionbasics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}

	public void modularClicked(View view){
		startActivity(new Intent(this, ModularActivity.class));
	}

	public void syncClicked(View view){
		startActivity(new Intent(this, CipherActivity.class));
	}

	/**
	 * arrayId must name a string-array resource, and the adapter holds its entries as
	 * CharSequence.
	 */
	public static void populateSpinner(Activity activity, Spinner spinner, int arrayId){
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity, arrayId, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}
}
