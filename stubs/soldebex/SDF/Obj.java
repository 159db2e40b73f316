// Stand-in for PDFNet's SDF.Obj: a PDF object held in memory (dictionary, array, number or string).
package soldebex.SDF;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Obj {
    private final Object v;

    /** A dictionary. */
    public Obj() {
        this.v = new LinkedHashMap<String, Obj>();
    }

    /** A number, a string, or an array of the given values. */
    public Obj(Object value) {
        if (value instanceof Object[]) {
            List<Obj> list = new ArrayList<>();
            for (Object o : (Object[]) value) list.add(new Obj(o));
            this.v = list;
        } else {
            this.v = value;
        }
    }

    /** Puts a value (wrapped unless it is an Obj) into this dictionary. */
    @SuppressWarnings("unchecked")
    public Obj a(String key, Object value) {
        ((Map<String, Obj>) v).put(key, value instanceof Obj ? (Obj) value : new Obj(value));
        return this;
    }

    public Obj a(String key) {
        return v instanceof Map ? ((Map<?, ?>) v).get(key) instanceof Obj ? (Obj) ((Map<?, ?>) v).get(key) : null : null;
    }

    public String g() {
        return v instanceof String ? (String) v : null;
    }

    public boolean c() {
        return v instanceof List;
    }

    public long d() {
        return c() ? ((List<?>) v).size() : 0;
    }

    public Obj a(int index) {
        return (Obj) ((List<?>) v).get(index);
    }

    public boolean a() {
        return v instanceof Number;
    }

    public double e() {
        return a() ? ((Number) v).doubleValue() : 0;
    }
}
