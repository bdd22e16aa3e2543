package com.miritor.babysfirstcoloringbook;

/**
 * One filled run of a row, from column left to column right inclusive.
 */
public class LineSpan {
    public int left;
    public int right;
    public int row;

    public LineSpan(int left, int right, int row) {
        this.left = left;
        this.right = right;
        this.row = row;
    }
}
