/*
 * Callback interface with one no-argument onClick for camera button clicks.
 */
package eu.brirador.mobileapr.task.callbacks;

public interface OnCameraButtonClick {
    void onClick();
}
