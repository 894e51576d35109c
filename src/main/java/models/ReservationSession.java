/*
 * JAXB model of a session reservation, filled field by field from elements of the same names; paid
 * is read as an int, and absent elements leave null, 0 or false.
 */
package models;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "datastructure")
@XmlAccessorType(XmlAccessType.FIELD)
public class ReservationSession implements Datastructure {
	private String uuid;
	private int entityVersion;
	private boolean active;
	private int paid;
	private String userUuid;
	private String sessionUuid;

	public String getUuid() {
		return uuid;
	}

	public int getEntityVersion() {
		return entityVersion;
	}

	public boolean isActive() {
		return active;
	}

	public int getPaid() {
		return paid;
	}

	public String getUserUuid() {
		return userUuid;
	}

	public String getSessionUuid() {
		return sessionUuid;
	}
}
