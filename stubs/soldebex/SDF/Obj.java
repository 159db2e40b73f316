// Stand-in for PDFNet's SDF.Obj: a PDF object held in memory (dictionary, array, number or string).
package soldebex.SDF;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Obj {
    private final Object value;

    /** A dictionary. */
    public Obj() {
        this.value = new LinkedHashMap<String, Obj>();
    }

    /** A number, a string, or an array of the given values. */
    public Obj(Object value) {
        if (value instanceof Object[]) {
            List<Obj> list = new ArrayList<>();
            for (Object o : (Object[]) value) list.add(new Obj(o));
            this.value = list;
        } else {
            this.value = value;
        }
    }

    /** Puts a value (wrapped unless it is an Obj) into this dictionary. */
    @SuppressWarnings("unchecked")
    public Obj put(String key, Object value) {
        ((Map<String, Obj>) this.value).put(key, value instanceof Obj ? (Obj) value : new Obj(value));
        return this;
    }

    public Obj get(String key) {
        return value instanceof Map ? ((Map<?, ?>) value).get(key) instanceof Obj ? (Obj) ((Map<?, ?>) value).get(key) : null : null;
    }

    public String getString() {
        return value instanceof String ? (String) value : null;
    }

    public boolean isArray() {
        return value instanceof List;
    }

    public long size() {
        return isArray() ? ((List<?>) value).size() : 0;
    }

    public Obj getAt(int index) {
        return (Obj) ((List<?>) value).get(index);
    }

    public boolean isNumber() {
        return value instanceof Number;
    }

    public double getNumber() {
        return isNumber() ? ((Number) value).doubleValue() : 0;
    }
}
