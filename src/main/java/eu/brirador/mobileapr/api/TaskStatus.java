/*
 * Stage of a task: DRAFT while it is being put together or its analysis has not succeeded, DONE
 * once a result is stored.
 */
package eu.brirador.mobileapr.api;

public enum TaskStatus {
    DRAFT,
    DONE
}
