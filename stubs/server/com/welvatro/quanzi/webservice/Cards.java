// Part of the web-service stand-in: business cards.
package com.welvatro.quanzi.webservice;

class Cards {
	static void register(WebServiceStub s) {
	}
}
