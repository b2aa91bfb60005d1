/*
 * Collects at most 20 objects sorted by ascending y, then paints them in that order and empties
 * itself, so a larger y draws later, over a smaller one.
 */
package com.weltarel.taumiex.boot;

import android.graphics.Canvas;

import com.weltarel.taumiex.shape.Point;

/**
 * Pool of Boot Objects using a principle of priority
 */
public class PriorityList {
    private Boot[] vars = new Boot[20];
    private int index = 0;

    public boolean insert(Boot p) {
        Point p1 = p.getShape();
        Point p2;
        for (int i = 0; i < index; i++) {
            p2 = vars[i].getShape();
            // Strict less-than places equal y after existing entries; e.g. ys [10, 30] plus 20
            // stops at i = 1 and put shifts 30 to slot 2.
            if (p1.getY() < p2.getY()) {
                return put(i, p);
            }
        }
        if (index < vars.length) {
            vars[index] = p;
            index++;
            return true;
        } else {
            return false;
        }
    }

    private boolean put(int j, Boot b) {
        if (index < vars.length) {
            for (int i = index; i > j; i--) {
                vars[i] = vars[i - 1];
            }
            vars[j] = b;
            index++;
            return true;
        }
        return false;
    }

    public void print(Canvas cv) {
        for (int i = 0; i < index; i++) {
            vars[i].paint(cv);
        }
        index = 0;
    }
}
