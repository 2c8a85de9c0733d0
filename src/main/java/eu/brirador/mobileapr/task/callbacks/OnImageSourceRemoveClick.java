/*
 * Callback interface that receives the ImageSource whose remove control was clicked.
 */
package eu.brirador.mobileapr.task.callbacks;

import eu.brirador.mobileapr.api.ImageSource;

public interface OnImageSourceRemoveClick {
    void onClick(ImageSource imageSource);
}
