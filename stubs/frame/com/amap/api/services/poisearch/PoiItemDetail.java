// Stand-in for the amap map-search SDK (its POI search needs its maker's servers): the details of a place (never searched for by the app).
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
