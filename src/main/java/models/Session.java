/*
 * JAXB model of a session's datastructure, shaped like Event but with sessionName and isActive;
 * elements map to fields of the same names, and absent ones leave null, 0 or false.
 */
package models;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "datastructure")
@XmlAccessorType(XmlAccessType.FIELD)
public class Session implements Datastructure {
	private String uuid;
	private int entityVersion;
	private boolean active;
	private String sessionName;
	private String description;
	private double price;

	public String getUuid() {
		return uuid;
	}

	public int getEntityVersion() {
		return entityVersion;
	}

	public boolean isActive() {
		return active;
	}

	public String getSessionName() {
		return sessionName;
	}

	public String getDescription() {
		return description;
	}

	public double getPrice() {
		return price;
	}
}
