/*
 * Callback interface that receives the ImageSource of a clicked item.
 */
package eu.brirador.mobileapr.task.callbacks;

import eu.brirador.mobileapr.api.ImageSource;

public interface OnImageSourceItemClick {
    void onClick(ImageSource imageSource);
}
