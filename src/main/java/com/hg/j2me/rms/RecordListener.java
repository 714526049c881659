package com.hg.j2me.rms;

/**
 * Listener type accepted by RecordStore.addRecordListener and removeRecordListener. RecordStore
 * does not notify listeners yet, so no callback is declared.
 */
public interface RecordListener {
}
