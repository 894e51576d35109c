/*
 * JAXB model of an invoice request: only the userUuid element is read, and it stays null when
 * absent.
 */
package models;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "datastructure")
@XmlAccessorType(XmlAccessType.FIELD)
public class InvoiceRequest implements Datastructure {
	private String userUuid;

	public String getUserUuid() {
		return userUuid;
	}
}
