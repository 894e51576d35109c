/*
 * Prints PONG followed by the ping's UUID; tests wait for that exact text to know the message went
 * through.
 */
package delegating;

import models.Ping;

/**
 * <code>PingDelegate</code> answers a {@link models.Ping } with a pong.
 */
public class PingDelegate implements Delegate {
	private Ping message;

	public PingDelegate(Ping message) {
		this.message = message;
	}

	@Override
	public void run() {
		System.out.println("PONG: " + message.getUuid());
	}
}
