/*
 * A RecordStoreException subtype without a message, told apart only by type.
 */
package com.hg.j2me.rms;

/**
 * @see RecordStore
 */
public class InvalidRecordIDException extends RecordStoreException {
    public InvalidRecordIDException() {
    }
}
