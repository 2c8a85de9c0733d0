/*
 * Callback interface that receives the ImageSource now being displayed.
 */
package eu.brirador.mobileapr.task.callbacks;

import eu.brirador.mobileapr.api.ImageSource;

public interface OnCurrentlyDisplayedChanged {
    void onChanged(ImageSource imageSource);
}
