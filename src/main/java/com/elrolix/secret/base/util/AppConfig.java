/*
 * Holds a mutable global debug flag that starts true and can be changed by any code at run time.
 */
package com.elrolix.secret.base.util;

public class AppConfig {
	public static boolean debug = true;
}
