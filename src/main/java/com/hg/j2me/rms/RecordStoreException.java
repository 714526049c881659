/*
 * Checked exception RecordStore throws for storage failures, either wrapping an IOException or
 * carrying a message.
 */
package com.hg.j2me.rms;

/**
 * @see RecordStore
 */
public class RecordStoreException extends Exception {
    public RecordStoreException() {
    }

    public RecordStoreException(Exception e) {
        super(e);
    }

    public RecordStoreException(String message) {
        super(message);
    }
}
