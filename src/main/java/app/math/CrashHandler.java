package app.math;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import app.reporting.ErrorReporter;

/**
 * Handles the display of uncaught exceptions and the subsequent force closing
 * of the offending application.
 * 
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private final Context context;

	public CrashHandler(Context context) {
		this.context = context;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The crash is reported first, before either helper thread starts.
		ErrorReporter.logUncaughtException(thread, ex);

		// Show the crash message as a toast
		new Thread() {
			@Override
			public void run() {
				// Toast needs a Looper on its thread, and loop() then keeps this thread alive
				// until the process exits.
				Looper.prepare();
				Toast.makeText(context, ResourceIds.crashMessageId, Toast.LENGTH_SHORT).show();
				Looper.loop();
			}
		}.start();

		// Kill after 3 seconds
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {}
				
				// Runs even if sleep is interrupted, so the process always exits with status 1
				// about 3 seconds after the crash.
				System.exit(1);
			}			
		}.start();
	}
}
