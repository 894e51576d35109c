package delegating;

/**
 * A delegate processes one parsed message. The {@link Delegator} runs each
 * delegate on its own thread.
 */
public interface Delegate extends Runnable {
}
