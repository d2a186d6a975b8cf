// Stand-in for the device camera (there is none here): a frame is the picture file that the system property "quanzi.camera.picture" names.
package com.welvatro.camera;

import java.io.File;

public class CameraStub {
	public static final String PROPERTY = "quanzi.camera.picture";

	/** Returns the path of the current frame, or null when no picture file is there. */
	public static String capture() {
		String path = System.getProperty(PROPERTY);
		return path != null && new File(path).isFile() ? path : null;
	}
}
