// Stand-in for the vendor's DIGIPASS engine: the store one instance's state is kept in.
package core;

public interface Storage {

    boolean hasData();

    String readData();

    void save(String data);
}
