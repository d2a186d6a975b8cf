// Part of the web-service stand-in: saved addresses.
package com.welvatro.quanzi.webservice;

class Places {
	static void register(WebServiceStub s) {
	}
}
