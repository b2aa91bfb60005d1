/*
 * Owns a list of game objects in insertion order and, under the instance lock, updates and paints
 * the active ones each frame. Painting defers a fixed set of ids (players, disks, blur, gong and
 * fake-disk effects) into a PriorityList sorted by vertical position, and draws that batch just
 * before the next non-deferred object, so the deferred objects overlap one another by depth.
 * Joystick objects are not painted by this loop.
 */
package com.weltarel.taumiex.boot;

import android.graphics.Canvas;

import com.weltarel.taumiex.levels.CoreGames;

import java.util.ArrayList;

/**
 * Pool of Boot object
 */
public class BootPool {
    private CoreGames parent = null;
    private PriorityList list = null;
    private ArrayList<Boot> boots = new ArrayList<>();

    public BootPool(CoreGames parent) {
        list = new PriorityList();
        this.parent = parent;
    }

    public synchronized void update() {
        int j = boots.size();
        for (int i = 0; i < j; i++) {
            Boot b = boots.get(i);
            if (b.isActive()) {
                b.update();
            }
        }
    }

    public synchronized void paint(Canvas cv) {
        int j = boots.size();
        for (int i = 0; i < j; i++) {
            Boot b = boots.get(i);
            short bId = b.getId();
            if (b != null && b.isActive() && bId != Boots.joystick && bId != Boots.joystick_next) {
                if ((bId == Boots.taumi || bId == Boots.taumi_player_next || bId == Boots.taumi_cpu
                        || bId == Boots.disk
                        || bId == Boots.dysk_blurA || bId == Boots.dysk_blurB || bId == Boots.dysk_blurC
                        || bId == Boots.gong_rollA || bId == Boots.gong_rollB
                        || bId == Boots.gong_arcA || bId == Boots.gong_arcB
                        || bId == Boots.gong_teleportA || bId == Boots.gong_teleportB

                        || bId == Boots.dysk_fakeA || bId == Boots.dysk_fakeB
                )) {
                    // Inserted in y order; if the queue already holds 20 objects, insert returns
                    // false and this object is not drawn.
                    list.insert(b);
                } else {
                    // Flush queued objects first so they sit beneath the object painted next.
                    list.print(cv);
                    b.paint(cv);
                }
            }
        }
    }


    public synchronized Boot getBoot(short id) {
        for (Boot b : boots) {
            if (b.getId() == id) {
                return b;
            }
        }
        return null;
    }

    public synchronized boolean addBoot(Boot b) {
        boolean bol;
        // ArrayList.add always returns true, so the pool link is always set; the same object can
        // be added twice.
        bol = boots.add(b);
        if (bol) {
            b.setBootPool(this);
        }
        return bol;
    }

    public synchronized ArrayList<Boot> getBoots() {
        return boots;
    }

    public synchronized int getLength() {
        return boots.size();
    }

    public synchronized void clean() {
        for (Boot b : boots) {
            b.release();
        }
        boots.clear();
        System.gc();
    }

    public CoreGames getParent() {
        return parent;
    }
}
