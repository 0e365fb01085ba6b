// Stand-in for the B4A runtime's List: a wrapper of java.util.List.
package anywheresoftware.b4a.objects.collections;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * The B4A List also has Set for replacing an item in place; this stub lacks it, so a replacement
 * here takes RemoveAt then InsertAt.
 */
public class List extends AbsObjectWrapper<java.util.List<Object>> implements BA.IterableList {
    public void Initialize() {
        setObject(new ArrayList<>());
    }

    public void Add(Object item) {
        getObject().add(item);
    }

    public void AddAll(List other) {
        getObject().addAll(other.getObject());
    }

    public void InsertAt(int index, Object item) {
        getObject().add(index, item);
    }

    public Object Get(int index) {
        return getObject().get(index);
    }

    public int IndexOf(Object item) {
        return getObject().indexOf(item);
    }

    public void RemoveAt(int index) {
        getObject().remove(index);
    }

    public void Clear() {
        getObject().clear();
    }

    public int getSize() {
        return getObject().size();
    }

    public void Sort(boolean ascending) {
        sort(compareValues(false), ascending);
    }

    public void SortCaseInsensitive(boolean ascending) {
        sort(compareValues(true), ascending);
    }

    /** Sorts records by one of their public fields. */
    public void SortType(String field, boolean ascending) {
        sort(byField(field, false), ascending);
    }

    public void SortTypeCaseInsensitive(String field, boolean ascending) {
        sort(byField(field, true), ascending);
    }

    private void sort(Comparator<Object> c, boolean ascending) {
        getObject().sort(ascending ? c : c.reversed());
    }

    private static Comparator<Object> compareValues(boolean ignoreCase) {
        return (a, b) -> {
            if (a instanceof Number && b instanceof Number)
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            String x = String.valueOf(a), y = String.valueOf(b);
            return ignoreCase ? x.compareToIgnoreCase(y) : x.compareTo(y);
        };
    }

    private static Comparator<Object> byField(String name, boolean ignoreCase) {
        Comparator<Object> values = compareValues(ignoreCase);
        return (a, b) -> {
            try {
                Field f = a.getClass().getField(name);
                return values.compare(f.get(a), f.get(b));
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Field not found: " + name, e);
            }
        };
    }
}
