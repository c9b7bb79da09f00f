/*
 * Subclasses FileProvider unchanged, giving the app its own provider class to register.
 */
package com.ixvidex.atick.tools;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
