/*
 * Plain holder for one moving caption. Text and colour are fixed when it is built. Size, position,
 * speed, measured length, lane and the added flag are written by its owner through setters and
 * read back while it animates the caption. It does no drawing or moving itself, and every value
 * other than text and colour stays at 0 or false until its setter is called.
 */
package com.altavel.adsdk.video.flyview;

/**
 * 弹幕文字: one caption and its place and speed in a lane of NewsFlyView.
 */
public class TextSprite {
    private String text;
    private int text_color;
    private int text_size;
    private float x;
    private int y;
    private float speed_x;
    private int length;
    private int which_row;
    private boolean isAdd = false;

    public TextSprite(String id, String text, int text_color) {
        this.text = text;
        this.text_color = text_color;
    }

    public String getText() {
        return text;
    }

    public int getText_color() {
        return text_color;
    }

    public int getText_size() {
        return text_size;
    }

    public void setText_size(int text_size) {
        this.text_size = text_size;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public float getSpeed_x() {
        return speed_x;
    }

    public void setSpeed_x(float speed_x) {
        this.speed_x = speed_x;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setWhich_row(int which_row) {
        this.which_row = which_row;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setIsAdd(boolean isAdd) {
        this.isAdd = isAdd;
    }
}
