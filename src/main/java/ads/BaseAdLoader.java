/*
 * Abstract ad loader for this package; it adds nothing to AdLoaderBase.
 */
package ads;

import adcore.AdLoaderBase;

public abstract class BaseAdLoader extends AdLoaderBase {
}
