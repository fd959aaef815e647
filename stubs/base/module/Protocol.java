package base.module;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Stand-in for the game client's protocol message: a type name and named fields, which hold
 * strings, arrays (Vector) or other messages.
 */
public class Protocol {

    private String typeName;
    private Hashtable fields = new Hashtable();

    public Protocol(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }

    public void put(String name, Object value) {
        fields.put(name, value);
    }

    public Protocol get(String name) {
        return (Protocol)fields.get(name);
    }

    public Vector getArray(String name) {
        return (Vector)fields.get(name);
    }

    public String getString(String name) {
        return (String)fields.get(name);
    }
}
