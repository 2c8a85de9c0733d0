/*
 * The ways a task's images can be sent, each with the string form that getValue returns.
 */
package eu.brirador.mobileapr.api;

public enum Mode {
    LOCAL_FILE("local_file");

    private final String value;

    Mode(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
