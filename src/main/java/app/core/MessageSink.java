package app.core;

/**
 * Receiver for a text report, a single number or a pair of numbers.
 */
public interface MessageSink {
    void report(String text);
    void report(int value);
    void report(int a, int b);
}
