/*
 * Drains every pending EGL error code, logging each in hex, then throws one RuntimeException if
 * any were found.
 */
package com.a.egl;

import android.opengl.EGL14;
import android.util.Log;

public class EglUtil {

	public static void checkGlError(String op) {
		boolean error = false;
		int error_no;
		while ((error_no = EGL14.eglGetError()) != EGL14.EGL_SUCCESS) {
			Log.e("TAG", op + ": EGL error: 0x"
					+ Integer.toHexString(error_no));
			error = true;
		}
		if (error) {
			throw new RuntimeException("EGL error encountered (see log)");
		}
	}

}
