/*
 * Abstract base for game objects holding a position, short id, active flag, direction and speed
 * vectors and a link to its pool; subclasses supply update, paint, init and release, which
 * BootPool calls. A numeric state with a one-shot init flag lets a subclass run setup once per
 * state: setState clears the flag and initState then reports true once.
 */
package com.weltarel.taumiex.boot;

import android.graphics.Canvas;

import com.weltarel.taumiex.shape.Point;
import com.weltarel.taumiex.shape.Vector;

/**
 * Basis object of boot of games
 */
public abstract class Boot {

    private Point shape;		//pozycja obiektu
    private short id;			//identyfikator obiektu
    private boolean active; 	//stan obiektu
    private BootPool bootPool;	//puła obiektu
    private Vector speed;		//prędkość obiektu
    private Vector direct;		//kierunek ruchu obiektu
    protected int state;		//stan w jakim znajduje się obiekt
    protected boolean isInit;	//sprawdzanie czy obiekt się zainicjalizował

    public Boot(Point p, short id) {
        this(p, id, true);
    }

    public Boot(Point p, short id, boolean active) {
        this(p, id, active, new Vector(), new Vector());

    }

    public Boot(Point p, short id, Vector direct) {
        this(p, id, true, direct, new Vector());
    }

    public Boot(Point p, short id, Vector direct, Vector speed) {
        this(p, id, true, direct, speed);
    }

    /**
     * Note the argument order, direction before speed; the shorter constructors pass fresh Vector
     * instances for missing vectors and true where active is not given.
     */
    public Boot(Point p, short id, boolean active, Vector direct, Vector speed) {
        shape = p;
        this.id = id;
        this.active = active;
        this.speed = speed;
        this.direct = direct;
        isInit = false;
    }

    /**
     * Package-private; set by BootPool.addBoot so the object can reach its pool.
     */
    void setBootPool(BootPool bp) {
        bootPool = bp;
    }

    public BootPool getBootPool() {
        return bootPool;
    }

    public short getId() {
        return id;
    }

    public Point getShape() {
        return shape;
    }

    public void setActive(boolean b) {
        active = b;
    }

    public boolean isActive() {
        return active;
    }

    public abstract void update();

    public abstract void paint(Canvas cv);

    public abstract void init();

    public abstract void release();

    public Vector getSpeed() {
        return speed;
    }

    public Vector getDirect() {
        return direct;
    }

    protected int getState() {
        return state;
    }

    protected void setState(int n) {
        state = n;
        isInit = false;
    }

    protected boolean isInit() {
        return isInit;
    }

    /**
     * Example: after setState(2) the first call returns true and sets isInit, and later calls
     * return false until setState or resetState clears it.
     */
    protected boolean initState() {
        boolean b;
        if (!isInit) {
            b = true;
            isInit = true;
        } else {
            b = false;
        }
        return b;
    }

    protected void resetState() {
        isInit = false;
    }
}
