// Part of the web-service stand-in: ad settings and promotion.
package com.welvatro.quanzi.webservice;

class Ads {
	static void register(WebServiceStub s) {
	}
}
