// Stand-in for the Carto Mobile SDK (a native map renderer no registry serves): a colour, given and read back as an
// ARGB int (the code animates it with ArgbEvaluator, which takes ints).
package com.carto.graphics;

public class Color {
    private final int argb;

    public Color(int argb) {
        this.argb = argb;
    }

    public Color(long argb) {
        this.argb = (int) argb;
    }

    public int getARGB() {
        return argb;
    }
}
