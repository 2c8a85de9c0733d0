package eu.brirador;

import eu.brirador.mobileapr.api.Task;

/**
 * Navigation between the screens, implemented by the activity that hosts the fragments.
 */
public interface AppNavigation {
    /**
     * Opens the details of the given task; Back returns to the screen that called this.
     */
    void showAnalysisDetails(Task task);

    /**
     * Switches to the history tab and selects its item in the bottom navigation.
     */
    void showHistory();
}
