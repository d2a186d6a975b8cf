// Stand-in for the payment service (its SDK is not rebuilt here): it answers unpaid; only a test may set it to paid.
package com.welvatro.pay;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BillingStub {
	/** Only tests may set this, to stand for a payment that the user completed. */
	public static boolean paidForTests = false;

	/** Hands the signed order to the payment service; true only when it was paid, after the service told the order's notify_url. */
	public static boolean pay(final String sign) {
		if (!paidForTests || sign == null || sign.length() == 0)
			return false;
		final boolean[] told = new boolean[1];
		Thread notify = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection c = (HttpURLConnection) new URL(field(sign, "notify_url")).openConnection();
					c.setDoOutput(true);
					OutputStream out = c.getOutputStream();
					out.write(("out_trade_no=" + field(sign, "out_trade_no") + "&trade_status=TRADE_SUCCESS").getBytes("UTF-8"));
					out.close();
					told[0] = c.getResponseCode() == 200;
				} catch (Exception e) {
					told[0] = false;
				}
			}
		});
		notify.start();
		try {
			notify.join();
		} catch (InterruptedException e) {
			return false;
		}
		return told[0];
	}

	private static String field(String sign, String name) {
		Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(sign);
		return m.find() ? m.group(1) : "";
	}
}
