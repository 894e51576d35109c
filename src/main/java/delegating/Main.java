/*
 * Starts the shared Delegator on its own thread, then hands it each non-blank line of standard
 * input until input ends.
 */
package delegating;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Starts the {@link Delegator} thread and pushes each non-empty line of
 * standard input to it as one message.
 */
public class Main {
	public static void main(String[] args) throws IOException {
		Delegator delegator = Delegator.getInstance();
		new Thread(delegator).start();

		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			// Lines that are empty or only whitespace are never pushed.
			if (!line.trim().isEmpty()) {
				delegator.pushMessage(line);
			}
		}
	}
}
