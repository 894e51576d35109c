/*
 * JAXB maps the fields directly and ignores every element except header, so the message type can
 * be read before any model class is chosen.
 */
package messages;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The root {@code <message>} of an incoming message, read only for its
 * {@code <header><messageType>}.
 */
@XmlRootElement(name = "message")
@XmlAccessorType(XmlAccessType.FIELD)
public class MessageHeader {
	private Header header;

	@XmlAccessorType(XmlAccessType.FIELD)
	static class Header {
		private String messageType;
	}

	/**
	 * @return the text of {@code <header><messageType>}
	 */
	public String getMessageType() {
		// Throws NullPointerException when there is no header element, and returns null when
		// header has no messageType.
		return header.messageType;
	}
}
