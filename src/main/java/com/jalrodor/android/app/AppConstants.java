/*
 * Empty final holder class: it declares no constants or methods and cannot be subclassed.
 */
package com.jalrodor.android.app;

public final class AppConstants {
	
}
