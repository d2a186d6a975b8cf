// Part of the web-service stand-in: orders, bids and service bookings.
package com.welvatro.quanzi.webservice;

class Orders {
	static void register(WebServiceStub s) {
	}
}
