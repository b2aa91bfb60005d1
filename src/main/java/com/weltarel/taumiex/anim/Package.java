/*
 * Keeps animations in a string-keyed table where adding under an existing key replaces the old
 * one, and offers lookup by key plus a pass that makes every stored animation load its bitmaps.
 */
package com.weltarel.taumiex.anim;

import android.content.Context;
import android.content.res.Resources;

import java.util.Hashtable;

/**
 * Package pool of Animation
 */
public class Package {

    private Hashtable<String, Anim> anims = new Hashtable<>();


    public void add(String key, Anim a) {
        if (anims.containsKey(key)) {
            anims.remove(key);
        }
        anims.put(key, a);
    }

    public Anim get(String id) {
        return anims.get(id);
    }

    public Anim getFirst() {
        // Hashtable order is unspecified, so this is an arbitrary entry; on an empty table
        // nextElement throws NoSuchElementException.
        return anims.elements().nextElement();
    }

    public void clean() {
        anims.clear();
    }

    public int getCagesSize() {
        return anims.size();
    }

    public Anim findAnim(String key) {

        return anims.get(key);
    }

    public void loadAllBitmaps(Context cnt, Resources res) {
        if (!anims.isEmpty()) {
            Runtime.getRuntime().gc();
            for (Anim a : anims.values()) {
                a.takeAllBitmaps(cnt, res);
            }
        }
    }
}
