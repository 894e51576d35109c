/*
 * JAXB model of a user's datastructure; ClientAPI turns the names and email into a client, and
 * absent elements leave fields null or 0.
 */
package models;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "datastructure")
@XmlAccessorType(XmlAccessType.FIELD)
public class User implements Datastructure {
	private String uuid;
	private int entityVersion;
	private String firstName;
	private String lastName;
	private String email;

	public String getUuid() {
		return uuid;
	}

	public int getEntityVersion() {
		return entityVersion;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getEmail() {
		return email;
	}
}
