/*
 * One class serves both as the JAXB model of a purchase message and as the row that PurchaseDAO
 * reads and writes. The XML fields come from the message and the transient fields from the
 * database. The active field is the only one both sides use.
 */
package models;

import java.sql.Timestamp;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * A purchase message, and the local purchase that is saved for it. The local
 * fields (id, userID, productID, timestamp) are not read from the XML.
 */
@XmlRootElement(name = "datastructure")
@XmlAccessorType(XmlAccessType.FIELD)
public class Purchase implements Datastructure {
	private String uuid;
	private int entityVersion;
	private boolean active;
	private double payedSum;
	private String userUuid;
	private String refUuid;

	/**
	 * Left at 0 for a message, which makes savePurchase insert the purchase and then store the
	 * generated key here.
	 */
	@XmlTransient
	private long id;
	@XmlTransient
	private long userID;
	@XmlTransient
	private long productID;
	@XmlTransient
	private Timestamp timestamp;

	/**
	 * JAXB uses this no-argument constructor to build the object before it fills the fields.
	 */
	public Purchase() {
	}

	/**
	 * Used by PurchaseDAO for stored rows; the message fields stay null or 0.
	 */
	public Purchase(long userID, long productID, Timestamp timestamp, boolean active) {
		this.userID = userID;
		this.productID = productID;
		this.timestamp = timestamp;
		this.active = active;
	}

	public String getUuid() {
		return uuid;
	}

	public int getEntityVersion() {
		return entityVersion;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public double getPayedSum() {
		return payedSum;
	}

	public String getUserUuid() {
		return userUuid;
	}

	public String getRefUuid() {
		return refUuid;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getUserID() {
		return userID;
	}

	public long getProductID() {
		return productID;
	}

	public Timestamp getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Timestamp timestamp) {
		this.timestamp = timestamp;
	}
}
