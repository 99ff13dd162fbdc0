/*
 * Subclasses the support FileProvider unchanged, giving the app its own provider class.
 */
package in.tank.corp.smrfree;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider
{
}
