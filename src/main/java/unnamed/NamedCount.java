/*
 * Holds a labelled integer that Counter reads and writes through getValue and setValue. toString
 * gives label, "x", count, so "Gem" with 3 yields "Gemx3".
 */
package unnamed;

public final class NamedCount implements Counter {

    public int index;
    public String label;
    public int count;

    public NamedCount(int index, String label) {
        this.index = index;
        this.label = label;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final int getValue() {
        return count;
    }

    public final void setValue(int v) {
        setCount(v);
    }

    public final String toString() {
        return new StringBuffer().append(label).append("x").append(count).toString();
    }
}
