/*
 * Robolectric tests that drive the start screen and the two timing screens through their views.
 * The timing tests click a button and then poll. Each round sleeps 100 ms and idles the main
 * looper, so results posted from background work reach the views. Polling stops once the screen
 * shows it has finished. The cipher test also calls the AES encrypt and decrypt methods directly
 * to check a round trip.
 */
package cz.evlevel.feec.bb2t.encryptionbasics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncryptionBasicsTest {
	@Test
	public void mainScreenOpensBothTests() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.modular_button).performClick();
		assertEquals(ModularActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.sync_button).performClick();
		assertEquals(CipherActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void modularTestFillsTableAndProgress() throws InterruptedException {
		ModularActivity modular = Robolectric.buildActivity(ModularActivity.class).setup().get();
		Spinner operations = modular.findViewById(R.id.spinner_oper);
		EditText repeats = modular.findViewById(R.id.repeats);
		Button test = modular.findViewById(R.id.button_test);
		ProgressBar progress = modular.findViewById(R.id.progressBar1);
		TableLayout table = modular.findViewById(R.id.result_table);
		// The operation spinner holds eight entries, and index 7 selects the last one.
		assertEquals(8, operations.getCount());
		operations.setSelection(7);

		// Zero and empty repeat counts must be refused: the button stays enabled, so no run has
		// started.
		for(String bad : new String[]{"0", ""}) {
			repeats.setText(bad);
			test.performClick();
			assertTrue(test.isEnabled());
		}

		repeats.setText("2");
		test.performClick();
		// A valid count disables the button until the run ends, and the loop below waits for that.
		assertFalse(test.isEnabled());
		// The loop allows at most 300 rounds of 100 ms, about 30 seconds, before the assertion
		// after it fails.
		for(int i = 0; i < 300 && !test.isEnabled(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(test.isEnabled());
		assertEquals(100, progress.getProgress());
		assertEquals(8, table.getChildCount());
		TableRow first = (TableRow) table.getChildAt(0), last = (TableRow) table.getChildAt(7);
		assertEquals("1024", ((TextView) first.getChildAt(0)).getText().toString());
		assertEquals("4096", ((TextView) last.getChildAt(0)).getText().toString());
		// Times show four decimals followed by ms, for example 12.3456 ms.
		assertTrue(((TextView) last.getChildAt(1)).getText().toString().matches("\\d+\\.\\d{4} ms"));
	}

	@Test
	public void aesTimingCoversThirteenSizesAndDecryptGivesDataBack() throws InterruptedException {
		CipherActivity cipher = Robolectric.buildActivity(CipherActivity.class).setup().get();
		assertEquals("AES", ((Spinner) cipher.findViewById(R.id.cipher_algorithm)).getSelectedItem().toString());
		((EditText) cipher.findViewById(R.id.cipher_key)).setText("key");
		TextView result = cipher.findViewById(R.id.cipher_result);
		cipher.findViewById(R.id.button1).performClick();
		// The result is still empty right after the click, so the timing runs off the main thread.
		assertEquals("", result.getText().toString());
		// The wait allows up to 600 rounds, about 60 seconds, since the largest size is 8388608
		// bytes.
		for(int i = 0; i < 600 && result.getText().length() == 0; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		String[] lines = result.getText().toString().split("\n");
		assertEquals(13, lines.length);
		assertTrue(lines[0].matches("2048b => \\d+\\.\\d{2} ms"));
		assertTrue(lines[12].matches("8388608b => \\d+\\.\\d{2} ms"));

		// Both directions use the same string key. The ciphertext must differ from the input and
		// decrypt back to it byte for byte.
		byte[] data = "plain text".getBytes();
		byte[] encrypted = cipher.encryptAES("key", data);
		assertFalse(Arrays.equals(data, encrypted));
		assertArrayEquals(data, cipher.decryptAES("key", encrypted));
	}

	@Test
	public void randomKeyButtonFillsNewKey() {
		CipherActivity cipher = Robolectric.buildActivity(CipherActivity.class).setup().get();
		EditText key = cipher.findViewById(R.id.cipher_key);
		cipher.findViewById(R.id.key_rand_button).performClick();
		String first = key.getText().toString();
		cipher.findViewById(R.id.key_rand_button).performClick();
		assertFalse(first.isEmpty());
		// Two presses must give two different, non-empty keys.
		assertNotEquals(first, key.getText().toString());
	}
}
