/*
 * Supplies image recognition providers; each call builds a new APRServiceProvider rather than
 * sharing one.
 */
package eu.brirador.mobileapr.app;

import eu.brirador.mobileapr.api.APRServiceProvider;

public class Injection {

    public APRServiceProvider getImageRecognitionProvider() {
        return new APRServiceProvider();
    }
}
