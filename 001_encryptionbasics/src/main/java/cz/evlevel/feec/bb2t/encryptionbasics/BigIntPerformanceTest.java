/*
 * Benchmarks BigInteger arithmetic over a fixed set of operand sizes, showing each average time as
 * a table row while a progress bar advances. run() works through the sizes in order; for each one
 * it calls runPrimitiveTest, then posts a table row and a progress step through the Activity's
 * runOnUiThread, pausing one second between sizes. The operation is fixed by the constructor and
 * the repeat count by setRepeats (default 100), both before run() starts.
 */
package cz.evlevel.feec.bb2t.encryptionbasics;

import android.app.Activity;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.math.BigInteger;
import java.security.SecureRandom;

public class BigIntPerformanceTest implements Runnable{
	/**
	 * Operand sizes in bits, measured in this order; each produces one table row.
	 */
	private final int bitList[] = {1024, 1280, 1536, 1792, 2048, 2604, 3072, 4096};
	
	public enum OperationTest{SUM, SUBSTRACT, MULTIPLY, DIVISION, POWER2, POWER10, MODULO, POWERB, POWERMOD};
	
	private TableLayout resultTable;
	
	private ProgressBar progressBar;
	
	private int repeats = 100;
	
	private Activity context;
	
	private OperationTest op;
	
	public BigIntPerformanceTest(Activity context, 
								TableLayout resultTable, 
								ProgressBar progressBar, 
								OperationTest op){
		this.op = op;
		
		this.resultTable = resultTable;
		
		this.progressBar = progressBar;
		
		this.context = context;
	}
	
	public void setRepeats(int repeats){
		this.repeats = repeats;
	}

	@Override
	public void run() {
		// Integer division: 100/8 gives 12, so the eight steps in the loop add 96 and the call
		// after the loop adds another 12.
		int progressAdd = 100/bitList.length;
		
		for(int i = 0; i < bitList.length; i++){	
			
			Double result = runPrimitiveTest(bitList[i], this.repeats, this.op);			
			
			createTableRow(bitList[i], result);
			
			addProgress(progressAdd);
			
			try {
				// One-second pause between sizes; an interrupt is only printed and the loop goes
				// on.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		addProgress(progressAdd);
	}

	/**
	 * Returns the mean time per operation in milliseconds; operand generation stays outside the
	 * timed span and every result is discarded.
	 */
	public Double runPrimitiveTest(int bitsLen, int repeats, OperationTest op){
		BigInteger a;
		BigInteger b;
		BigInteger c;
		
		long nanoRunTime = 0;
		
		for(int y = 0; y < repeats; y++){
			// Each operand is a fresh random non-negative value below 2^bitsLen for every repeat.
			a = new BigInteger(bitsLen, new SecureRandom());
			b = new BigInteger(bitsLen, new SecureRandom());
			c = new BigInteger(bitsLen, new SecureRandom());
			
			long nanoStartTime = System.nanoTime();
			
			switch(op){
			case SUM:
				a.add(b);
				break;
			case MULTIPLY:
				a.multiply(b);
				break;
			case SUBSTRACT:
				a.add(b.negate());
				break;
			case DIVISION:
				a.divide(b);
				break;
			case POWER2:
				a.pow(2);
				break;
			case POWER10:
				a.pow(10);
				break;
			case MODULO:
				a.mod(b);
				break;
			case POWERMOD:
				// The timed span here includes computing the modulus a*b as well as raising c to
				// 65537.
				c.modPow(new BigInteger("65537"), a.multiply(b));
				break;
			}
			
			nanoRunTime += System.nanoTime() - nanoStartTime;
		}
		
		// The long total is divided by repeats first as integers, then scaled to ms; e.g.
		// 5,000,000 ns over 100 repeats gives 50,000 ns, i.e. 0.05 ms.
		return nanoRunTime / repeats / 1000000.;
	}
	
	public void addProgress(final int add){
		// Views may only be changed on the UI thread, so the update is posted, and the current
		// progress is read inside that posted task.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int p = progressBar.getProgress();
				progressBar.setProgress(add + p);		
			}
		});
	}
	
	/**
	 * Appends one row holding the bit length and the time with four decimals, e.g. "0.0500 ms",
	 * right-aligned.
	 */
	public void createTableRow(final int bits, final double result){
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TableRow tr = new TableRow(context);
				
				TextView bitsText = new TextView(context);
				TextView resultText = new TextView(context);
				
				bitsText.setText(String.valueOf(bits));
				
				resultText.setText(String.format("%.4f ms", result));
				resultText.setGravity(Gravity.RIGHT);
				
				tr.addView(bitsText);
				tr.addView(resultText);
				
				resultTable.addView(tr);
			}
		});
	}
}
