package sk.eldazo.nfcauth;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import sk.eldazo.nfcauth.secret.SecretKeyStore;

/**
 * Takes the token URL that the issuer hands out, whose query parameters carry the public values
 * (GENERATED_TOKENS) and the secrets (SECRET_TOKENS), and stores them where Auth reads them.
 */
public class SecretKeySetActivity extends Activity {
	private EditText tokenUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_secret_token_set);
		tokenUrl = findViewById(R.id.token_url_edittext);
	}

	public void okClicked(View view){
		Uri token = Uri.parse(tokenUrl.getText().toString());
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		for(String key : Auth.GENERATED_TOKENS) {
			String value = token.getQueryParameter(key);
			if(value != null)
				editor.putString(key, value);
		}
		editor.commit();
		SecretKeyStore ks = new SecretKeyStore(this);
		for(String key : Auth.SECRET_TOKENS) {
			String value = token.getQueryParameter(key);
			if(value != null)
				ks.put(key, value.getBytes());
		}
		finish();
	}

	public void cancelClicked(View view){
		finish();
	}
}
