package delegating;

import java.util.concurrent.ConcurrentLinkedDeque;

import javax.xml.bind.JAXBException;

import messages.MessageHeader;
import messages.MessageParser;

import models.Event;
import models.InvoiceRequest;
import models.Ping;
import models.Product;
import models.Purchase;
import models.ReservationEvent;
import models.ReservationSession;
import models.Session;
import models.User;

/**
 * Delegator is a Singleton on thread level. It receives messages through the
 * {@link #pushMessage(String)} method, and creates the corresponding delegates
 * that will process the messages.
 * This class is a separate thread that will run infinitively, so it must
 * be started with the {@link Thread#start()} method.
 * 
 */
public final class Delegator implements Runnable {

    // Singleton instance
    private static Delegator instance = null;

    /**
     * Private constructor, used for the singleton design pattern
     */
    private Delegator() {
    }

    // Queue of messages to process
    private ConcurrentLinkedDeque<String> messages = new ConcurrentLinkedDeque<String>();

    /**
     * Singleton getter method
     * @return the singleton instance
     */
    public static Delegator getInstance() {
	if (instance == null) {
	    instance = new Delegator();
	}
	return instance;
    }

    /**
     * Runs forever on whatever thread starts it. Each delegate gets its own thread, so messages
     * are handled concurrently and can finish out of order.
     */
    @Override
    public void run() {
	// The Delegator runs infinitively, processing messages as the come in, or waiting for them if the queue is empty
	while (true) {
	    // If the queue holds one or more messages...
	    if (!messages.isEmpty()) {
		// ...get and remove the first message
		String message = messages.pop();
		// Stays null when parsing throws, so a parse failure ends up on the same "NO DELEGATE"
		// path as an unknown type, and the loop goes on with the next message.
		Delegate delegate = null;

		// Process the message to get the correct delegate
		// Unmarshalling exceptions, and the runtime exceptions of a header with no type or a
		// message with no datastructure, are caught and printed.
		try {
		    delegate = processMessage(message);
		} catch (JAXBException | RuntimeException e) {
		    e.printStackTrace();
		}

		// If the delegate is generated successfully...
		if (delegate != null) {
		    // ...run a delegate in a separate thread
		    new Thread(delegate).start();
		} else {
		    // Reached both for unknown message types and for messages that could not be
		    // parsed. The message is not requeued.
		    System.out.println("ERROR: NO DELEGATE");
		}
		// If the queue is empty, wait for 100 ms
	    } else {
		try {
		    // Polling interval while the queue is empty. An interrupt is only printed and the loop
		    // keeps running.
		    Thread.sleep(100);
		} catch (InterruptedException e) {
		    e.printStackTrace();
		}
	    }
	}
    }

    /**
     * Method used to push a message into the queue
     * @param message The string body of the message
     */
    public void pushMessage(String message) {
	// Appends to the tail while run() pops from the head, so messages are taken in arrival order.
	// The concurrent deque lets other threads push while the loop pops.
	messages.add(message);
    }

    /**
     * Processes a String message, and creates the appropriate
     * delegate for this message type
     * @param message The body of the message
     * @return the appropriate delegate to process the message
     * @throws JAXBException Thrown when the MessageParser has issues unmarshalling the XML
     */
    private Delegate processMessage(String message) throws JAXBException {
	// Test the type of the message, and generate the correct delegate
	System.out.println(message);
	// Only the header is read first to pick the type. The full message is then parsed again by the
	// matching typed parser.
	MessageHeader header = MessageParser.getHeaderMessage(message);
	System.out.println(header.getMessageType());
	// Switching on a String throws NullPointerException if the header has no message type, which
	// run() catches.
	switch (header.getMessageType()) {
	case "sessionMessage":
	    MessageParser<Session> sessionMessage = new MessageParser<>(Session.class);
	    return new SessionDelegate(sessionMessage.parse(message));
	case "eventMessage":
	    MessageParser<Event> eventMessage = new MessageParser<>(Event.class);
	    return new EventDelegate(eventMessage.parse(message));
	case "reservationEventMessage":
	    MessageParser<ReservationEvent> eventReservationMessage = new MessageParser<>(ReservationEvent.class);
	    return new ReservationEventDelegate(eventReservationMessage.parse(message));
	case "reservationSessionMessage":
	    MessageParser<ReservationSession> sessionReservationMessage = new MessageParser<>(ReservationSession.class);
	    return new ReservationSessionDelegate(sessionReservationMessage.parse(message));
	case "productMessage":
	    MessageParser<Product> productMessage = new MessageParser<>(Product.class);
	    return new ProductDelegate(productMessage.parse(message));
	case "userMessage":
	    MessageParser<User> userMessage = new MessageParser<>(User.class);
	    return new UserDelegate(userMessage.parse(message));
	case "invoiceRequestMessage":
	    MessageParser<InvoiceRequest> invoiceRequestMessage = new MessageParser<>(InvoiceRequest.class);
	    return new InvoiceRequestDelegate(invoiceRequestMessage.parse(message));
	case "pingMessage":
	    MessageParser<Ping> pingMessage = new MessageParser<>(Ping.class);
	    return new PingDelegate(pingMessage.parse(message));
	case "purchaseMessage":
	    MessageParser<Purchase> purchaseMessage = new MessageParser<>(Purchase.class);
	    return new PurchaseDelegate(purchaseMessage.parse(message));

	    // Unknown message types yield no delegate
	default:
	    // The caller treats null as "no delegate" and prints an error.
	    return null;
	}
    }
}
