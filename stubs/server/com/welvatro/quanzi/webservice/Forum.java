// Part of the web-service stand-in: suggestions, help and the forum.
package com.welvatro.quanzi.webservice;

class Forum {
	static void register(WebServiceStub s) {
	}
}
