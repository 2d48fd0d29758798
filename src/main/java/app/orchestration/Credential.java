/*
 * Holds a credential's id, value, label and version byte in public mutable fields. The constructor
 * sets them and plain getters return them.
 */
package app.orchestration;

public class Credential {

    public String id;
    public String value;
    public String label;
    public Byte version;

    public Credential(String id, String value, String label, Byte version) {
        this.id = id;
        this.value = value;
        this.label = label;
        this.version = version;
    }

    public String getValue() {
        return value;
    }

    public Byte getVersion() {
        return version;
    }

    public String getLabel() {
        return label;
    }

    public String getId() {
        return id;
    }

}
