// Part of the web-service stand-in: anti-theft.
package com.welvatro.quanzi.webservice;

class Thief {
	static void register(WebServiceStub s) {
	}
}
