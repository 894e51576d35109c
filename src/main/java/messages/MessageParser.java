package messages;

import java.io.StringReader;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import models.Datastructure;

public class MessageParser<T extends Datastructure> {
	final Class<T> type;
	
	public MessageParser(Class<T> type) {
		this.type = type;
	}
	
	/**
	 * Parse the message to its particular datastructure.
	 * @param message
	 * @return the datastructure type of a certain message.
	 */
	public T parse(String message) throws JAXBException {
		
		// The end index stops before the first closing tag, so the tag is appended again, and text
		// outside the element is dropped. If either tag is missing, indexOf gives -1 and substring
		// throws StringIndexOutOfBoundsException.
		String datastring = message.substring(message.indexOf("<datastructure>"), message.indexOf("</datastructure>"))
				+ "</datastructure>";
		
		return getMessage(datastring);
	}
	
	/**
	 * @param datastructure
	 * @return The particular message of the datastructure delivered to the method
	 */
	public T getMessage(String datastructure) throws JAXBException {
		Unmarshaller unmarshaller = JAXBContext.newInstance(type).createUnmarshaller();
		StringReader reader = new StringReader(datastructure);
		
		// Erasure makes this cast unchecked, so a root element bound to another class fails only
		// at the caller, with ClassCastException.
		@SuppressWarnings("unchecked")
		T output = (T) unmarshaller.unmarshal(createSafeReader(reader));
		
		return output;	
	}
	
	/**
	 * Parses a header datastructure, to retrieve the messageType.
	 * @param message
	 * @return Datastructure of the header of an incoming message.
	 * @throws JAXBException
	 */
	public static MessageHeader getHeaderMessage(String message) throws JAXBException {
		
		Unmarshaller unmarshaller = JAXBContext.newInstance(MessageHeader.class).createUnmarshaller();
		
		StringReader reader = new StringReader(message);
		
		return (MessageHeader) unmarshaller.unmarshal(createSafeReader(reader));
	
	}
	
	/**
	 * Creates a stream reader that refuses DTDs and external entities.
	 */
	private static XMLStreamReader createSafeReader(StringReader reader) throws JAXBException {
		XMLInputFactory factory = XMLInputFactory.newInstance();
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		try {
			return factory.createXMLStreamReader(reader);
		} catch (XMLStreamException e) {
			// Wrapping keeps JAXBException as the only checked exception callers must handle.
			throw new JAXBException(e);
		}
	}
	
	/**
	 * Testing
	 * @param args
	 * @throws JAXBException
	 */
	public static void main(String[] args) throws JAXBException {
		MessageHeader mes = getHeaderMessage("<message><header><messageType>userMessage</messageType></header></message>");
		System.out.println(mes.getMessageType());
	}

}
