// Stand-in for the hm_FrameWork library (not served by any registry): one request's name and path.
package com.welvatro.hm_FrameWork;

public interface HemaHttpInfomation {
	int getId();

	String getUrlPath();

	String getDescription();

	boolean isRootPath();
}
