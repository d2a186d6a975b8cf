// Part of the web-service stand-in: circles and their members.
package com.welvatro.quanzi.webservice;

class Circles {
	static void register(WebServiceStub s) {
	}
}
