package com.renterio.telnames.billing;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.renterio.telnames.billing.google.v3.IabController;
import com.renterio.telnames.billing.google.v3.model.DomainPurchaseState;
import com.renterio.telnames.billing.google.v3.model.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The local purchase transaction store keeps what was written, from its database file.
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionStoreTest {

	@Test
	public void transactionsAreKeptByOrderIdInTheDatabaseFile() {
		Context context = RuntimeEnvironment.getApplication();
		Purchase purchase = new Purchase();
		purchase.setOrderId("GPA.1");
		purchase.setProductId("1yeartel.");
		purchase.setDomain("kept.tel");
		purchase.setToken("token-1");
		purchase.setPurchaseState(DomainPurchaseState.PURCHASED);
		IabController.updateTransaction(context, purchase);

		// A copy with the same order id, as PendingPurchasesListActivity writes it.
		Purchase copy = new Purchase();
		copy.setOrderId("GPA.1");
		IabController.updateTransactionState(context, copy, DomainPurchaseState.NOT_REGISTERED, "pending");

		// Every call opens and closes the database, so this reads what a restarted app would.
		List<Purchase> stored = IabController.getTransactions(context, "1yeartel.");
		assertEquals(1, stored.size());
		assertEquals("kept.tel", stored.get(0).getDomain());
		assertEquals("token-1", stored.get(0).getToken());
		assertEquals(DomainPurchaseState.NOT_REGISTERED, stored.get(0).getPurchaseState());
		assertEquals(1, IabController.getPendingTransactionsDetails(context).size());
	}
}
