/*
 * Declares a single-method contract for supplying hint text as a CharSequence.
 */
package androidx.appcompat.widget;

public interface a1_2 {
    CharSequence getHint();
}
