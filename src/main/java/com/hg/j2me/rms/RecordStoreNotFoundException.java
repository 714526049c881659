package com.hg.j2me.rms;

/**
 * Thrown when a record store is opened without createIfNecessary and does not exist.
 * @see RecordStore
 */
public class RecordStoreNotFoundException extends RecordStoreException {
    public RecordStoreNotFoundException(String message) {
        super(message);
    }
}
