/*
 * Lazily created singleton that hands out increasing int ids from a static counter starting at
 * 1000, so the first nextId call returns 1001.
 */
package app.ui.dialog;

public class IdGenerator {
    public static int count = 1000;
    public static volatile IdGenerator instance;

    public static IdGenerator getInstance() {
        if (instance == null) {
            synchronized (IdGenerator.class) {
                if (instance == null) {
                    instance = new IdGenerator();
                }
            }
        }
        return instance;
    }

    public int nextId() { return ++count;}
}
