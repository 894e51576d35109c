/*
 * Builds and posts one invoice for a user named by UUID. The cache gives the user's local ID, and
 * PurchaseDAO gives that user's active purchases. Each purchase's product ID is fetched through
 * ProductAPI, and the product's key, notes and cost become one item with quantity 1. InvoiceAPI
 * then posts the items, and its answer is printed.
 */
package delegating;

import database.PurchaseDAO;
import database.UUIDCacheDAO;

import renmeRel.InvoiceAPI;
import renmeRel.ProductAPI;

import models.InvoiceRequest;
import models.Purchase;
import models.UUIDCacheEntry;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <code>InvoiceRequestDelegate</code> handles messages of type {@link models.InvoiceRequest }.
 * It posts one invoice on the invoiceninja server for the user's client, with
 * one item for each of the user's active purchases.
 */
public class InvoiceRequestDelegate implements Delegate {
	public InvoiceRequestDelegate(InvoiceRequest message) {
		this.message = message;
	}

	/**
	 * The message to handle with the delegate
	 */
	private InvoiceRequest message = null;

	@Override
	public void run() {
		// The local ID of the user is the ID of its client on the invoiceninja server
		UUIDCacheEntry userCacheEntry = UUIDCacheDAO.getCacheEntryByUUID(message.getUserUuid());
		// An unknown user ends the delegate before any product request or post is made.
		if (userCacheEntry == null) {
			System.out.println("The user with UUID " + message.getUserUuid()
					+ " could not be found in the cache, no invoice is posted");
			return;
		}

		// One invoice item for the product of each active purchase
		JSONArray invoiceItems = new JSONArray();
		// With no active purchases the loop adds nothing, and an invoice with an empty item list
		// is still posted.
		for (Purchase purchase : PurchaseDAO.getActivePurchasesByUserID(userCacheEntry.getLocalID())) {
			// An answer that is not a JSON object holding a data object throws JSONException,
			// which escapes run, and then nothing is posted.
			JSONObject product = new JSONObject(ProductAPI.GetProductById(String.valueOf(purchase.getProductID())))
					.getJSONObject("data");
			invoiceItems.put(new JSONObject()
					.put("product_key", product.get("product_key"))
					.put("notes", product.get("notes"))
					.put("cost", product.get("cost"))
					.put("qty", 1));
		}
		System.out.println(InvoiceAPI.PostInvoice(userCacheEntry.getLocalID(), invoiceItems));
	}
}
