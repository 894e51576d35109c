/*
 * JAXB model of a ping; its uuid element is what PingDelegate prints back.
 */
package models;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "datastructure")
@XmlAccessorType(XmlAccessType.FIELD)
public class Ping implements Datastructure {
	private String uuid;

	public String getUuid() {
		return uuid;
	}
}
