// Part of the web-service stand-in: the coin bank and top-up signing.
package com.welvatro.quanzi.webservice;

class Coins {
	static void register(WebServiceStub s) {
	}
}
