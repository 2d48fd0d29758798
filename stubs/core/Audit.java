// Stand-in for the vendor's DIGIPASS engine: its debug trace hook. The trace is not kept here.
package core;

public final class Audit {

    public static void record(Object value, String label) {
    }

    public static void record(int value, String label) {
    }

    public static void recordCounter(int counter, String label) {
    }
}
