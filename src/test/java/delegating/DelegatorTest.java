/*
 * Tests run against the back end that BackEnd builds and read its shared printed output.
 */
package delegating;

import static delegating.BackEnd.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import messages.MessageParser;

/** The start, the routing of messages, the header demo and the ping. */
public class DelegatorTest {

	@Test
	public void pingFedToTheStartIsAnsweredWithItsPong() throws Exception {
		String uuid = newUuid();
		send("pingMessage", "uuid", uuid);
		await(() -> printed().contains("PONG: " + uuid));
	}

	@Test
	public void messagesWithNoDelegateAreReportedAndTheNextIsHandled() throws Exception {
		// Counts earlier errors: n occurrences split into n + 1 pieces, and the limit -1 keeps an
		// empty last piece, so an occurrence at the very end still counts.
		int before = printed().split("ERROR: NO DELEGATE", -1).length;
		// Four bad lines, each expected to print one error: no messageType, no datastructure, an
		// unknown type, and text that is not XML.
		sendLine("<message><header/></message>");
		sendLine("<message><header><messageType>pingMessage</messageType></header></message>");
		sendLine("<message><header><messageType>lunchMessage</messageType></header><datastructure/></message>");
		sendLine("not xml");
		String uuid = newUuid();
		send("pingMessage", "uuid", uuid);
		await(() -> printed().contains("PONG: " + uuid));
		String printed = printed();
		assertEquals(before + 4, printed.split("ERROR: NO DELEGATE", -1).length);
		// All the errors come before the pong, so the ping sent after them was still handled.
		assertTrue(printed.lastIndexOf("ERROR: NO DELEGATE") < printed.indexOf("PONG: " + uuid));
	}

	@Test
	public void messageParserMainPrintsTheMessageType() throws Exception {
		int before = printed().length();
		MessageParser.main(new String[0]);
		assertEquals("userMessage", printed().substring(before).trim());
	}
}
