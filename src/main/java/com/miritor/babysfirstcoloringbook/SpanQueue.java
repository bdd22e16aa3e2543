/*
 * Array-backed first-in, first-out queue of LineSpan values. Live items sit at head..head+count-1:
 * add writes after them and poll takes from head and advances it.
 */
package com.miritor.babysfirstcoloringbook;

public class SpanQueue {
    private LineSpan[] items;
    private int count = 0;
    private int head = 0;

    public SpanQueue(int size) {
        items = new LineSpan[size];
        head = 0;
        count = 0;
    }

    public int size() {
        return count;
    }

    public void add(LineSpan item) {
        // When the tail reaches the end of the array, the live items move to the front of an array
        // twice as long. Capacity 4 with head 2 and count 2 becomes capacity 8 with the items at 0
        // and 1.
        if(head + count == items.length) {
            LineSpan[] newItems = new LineSpan[items.length * 2];
            System.arraycopy(items, head, newItems, 0, count);
            items = newItems;
            head = 0;
        }
        items[head + (count++)] = item;
    }

    public LineSpan poll() {
        LineSpan result = null;
        if(count > 0) {
            result = items[head];
            // The slot is nulled so a polled span is no longer held by the array; an empty queue
            // returns null.
            items[head] = null;
            head += 1;
            count -= 1;
        }
        return result;
    }
}
