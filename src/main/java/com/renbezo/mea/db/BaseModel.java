package com.renbezo.mea.db;

/**
 * Base class of the premium event database models. Carries the position of the row the model was
 * mapped from, set by the cursor adapters; it is not stored in the database.
 */
public abstract class BaseModel {

    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
