// Stand-in for the payment service (its SDK is not rebuilt here): nothing can be paid through it, so it always answers unpaid.
package com.welvatro.pay;

public class BillingStub {
	/** Only tests may set this, to stand for a payment that the user completed. */
	public static boolean paidForTests = false;

	/** Hands the signed order to the payment service; true only when it was paid. */
	public static boolean pay(String sign) {
		return paidForTests && sign != null && sign.length() > 0;
	}
}
