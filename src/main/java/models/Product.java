/*
 * JAXB model of a product's datastructure, filled field by field from elements of the same names;
 * absent elements leave null, 0 or false.
 */
package models;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Field access means element names must match the field names exactly, such as unitPrice.
 */
@XmlRootElement(name = "datastructure")
@XmlAccessorType(XmlAccessType.FIELD)
public class Product implements Datastructure {
	private String uuid;
	private int entityVersion;
	private boolean active;
	private String name;
	private String description;
	private double unitPrice;

	public String getUuid() {
		return uuid;
	}

	public int getEntityVersion() {
		return entityVersion;
	}

	public boolean getActive() {
		return active;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public double getUnitPrice() {
		return unitPrice;
	}
}
