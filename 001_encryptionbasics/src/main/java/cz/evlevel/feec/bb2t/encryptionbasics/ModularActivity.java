/*
 * Lets the user pick a BigInteger operation and a repeat count, then runs BigIntPerformanceTest on
 * a background thread that fills the result table and the progress bar. The test button is
 * disabled for the length of a run and re-enabled from the UI thread once run() returns.
 */
package cz.evlevel.feec.bb2t.encryptionbasics;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TableLayout;

/**
 * 
 *	Realizuje modul pro testovani rychlosti operaci nad dlouhymi cisly
 *
 */
public class ModularActivity extends Activity {
	private Spinner spinnerOper;
	private EditText editTRepeats;
	private Button buttonTest;
	
	private TableLayout resultTable;
	private ProgressBar progressBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modular);
		
		spinnerOper = findViewById(R.id.spinner_oper);
		editTRepeats = findViewById(R.id.repeats);
		resultTable = findViewById(R.id.result_table);
		buttonTest = findViewById(R.id.button_test);
		progressBar = findViewById(R.id.progressBar1);
		
		MainActivity.populateSpinner(this, spinnerOper, R.array.operations);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("Activity", this.getClass().getSimpleName() + "::onDestroy()");
	}
	
	public void buttonTestClicked(View v){
		int repeats;
		try {
			// Non-numeric text, an empty field or a value of zero or less ends the click with no
			// run and no message.
			repeats = Integer.valueOf(editTRepeats.getText().toString());
		} catch (NumberFormatException e) {
			return;
		}
		
		if(repeats <= 0){
			return;
		}
		
		int operType = spinnerOper.getSelectedItemPosition();
		
		spinnerOper.getSelectedItem().toString();
		
		BigIntPerformanceTest.OperationTest oper;
		
		// Spinner positions 0 to 7 map to operations in this order; any other position returns
		// before anything is changed.
		switch(operType){
		case 0:
			oper = BigIntPerformanceTest.OperationTest.SUM;
			break;
		case 1:
			oper = BigIntPerformanceTest.OperationTest.SUBSTRACT;
			break;
		case 2:
			oper = BigIntPerformanceTest.OperationTest.MULTIPLY;
			break;
		case 3:
			oper = BigIntPerformanceTest.OperationTest.DIVISION;
			break;
		case 4:
			oper = BigIntPerformanceTest.OperationTest.POWER2;
			break;
		case 5:
			oper = BigIntPerformanceTest.OperationTest.POWER10;
			break;
		case 6:
			oper = BigIntPerformanceTest.OperationTest.MODULO;
			break;
		case 7:
			oper = BigIntPerformanceTest.OperationTest.POWERMOD;
			break;
		default:
			return;
		}

		// Disabled so a second run can't start from this button while one is running. Rows from
		// earlier runs aren't removed, so new rows are added after them.
		buttonTest.setEnabled(false);
		progressBar.setProgress(0);
		
		final BigIntPerformanceTest bipt = new BigIntPerformanceTest(this, resultTable, 
				progressBar, oper);
		
		bipt.setRepeats(repeats);
		
		// run() is called directly on a new worker thread, so its timing loop and sleeps stay off
		// the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				bipt.run();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						buttonTest.setEnabled(true);
					}
				});
			}
		}).start();
	}
}
