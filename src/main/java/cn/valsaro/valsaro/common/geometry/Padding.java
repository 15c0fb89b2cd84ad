/*
 * Holds four integer side insets, each zero until set. Instances come only from the nested
 * Builder, since the constructor is private, and stay mutable through their setters.
 */
package cn.valsaro.valsaro.common.geometry;

import java.io.Serializable;

/**
 * Paddings.
 */
public class Padding implements Serializable {

    private int left;

    private int top;

    private int right;

    private int bottom;

    private Padding() {

    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    /**
     * Each chained call writes into the one Padding made in the builder's constructor. So build
     * returns that same instance every time, and later builder calls change a Padding already
     * handed out.
     */
    public static class Builder {

        private Padding padding;

        public Builder() {
            padding = new Padding();
        }

        public Builder left(int left) {
            this.padding.setLeft(left);
            return this;
        }

        public Padding build() {
            return this.padding;
        }

        public Builder top(int top) {
            this.padding.setTop(top);
            return this;
        }

        public Builder right(int right) {
            this.padding.setRight(right);
            return this;
        }

        public Builder bottom(int bottom) {
            this.padding.setBottom(bottom);
            return this;
        }
    }
}
