/*
 * Callback interface with one no-argument onClick for file browser clicks.
 */
package eu.brirador.mobileapr.task.callbacks;

public interface OnFileBrowserButtonClick {
    void onClick();
}
