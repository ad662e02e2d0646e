/*
 * An immutable rectangle of doubles with only a constructor and getters; it does no overlap or
 * area work itself, so callers compute those from x, y, length and width.
 */
package com.calbetor.utils.viewcovered;

/**
 * An axis-aligned rectangle: x and y are its top-left corner, length its horizontal extent and
 * width its vertical one.
 */
public class Rectangle {

    private final double x;
    private final double y;
    private final double length;
    private final double width;

    public Rectangle(double x, double y, double length, double width) {
        this.x = x;
        this.y = y;
        this.length = length;
        this.width = width;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getLength() {
        return length;
    }

    public double getWidth() {
        return width;
    }
}
