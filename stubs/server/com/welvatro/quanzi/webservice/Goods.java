// Part of the web-service stand-in: goods, services and ads: lists, details, pictures, favourites, comments, reports, settings.
package com.welvatro.quanzi.webservice;

class Goods {
	static void register(WebServiceStub s) {
	}
}
