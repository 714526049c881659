/*
 * Keeps J2ME-style record stores on Android storage: each store is a subdirectory of the
 * activity's files directory, named after the store, and each record is a file in it named by its
 * decimal record ID. The static openRecordStore methods build a handle pointing at that directory,
 * and the instance methods read and write record files through it. A null directory marks a closed
 * handle, so most instance methods throw RecordStoreNotOpenException after closeRecordStore. New
 * IDs come from scanning the directory for the highest existing ID.
 */
package com.hg.j2me.rms;

import android.app.Activity;

import com.hg.framework.FrameworkWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class RecordStore {

    public static final int AUTHMODE_PRIVATE = 0;
    public static final int AUTHMODE_ANY = 1;

    private int authmode;

    /**
     * Null before opening and after closeRecordStore; every record operation checks this before
     * touching files.
     */
    private File directory;

    private boolean writeable;

    /**
     * @param recordStoreName name of recordstore
     */
    public static void deleteRecordStore(String recordStoreName) throws RecordStoreException, RecordStoreNotFoundException {
        // A store that does not exist is ignored without error rather than reported.
        Activity context = FrameworkWrapper.getActivity();
        File dir = context.getFilesDir();
        File rs = new File(dir.getAbsolutePath() + "/" + recordStoreName);

        if (rs.exists()) {
            File[] children = rs.listFiles();
            // Record files are removed first because a directory must be empty before File.delete
            // can remove it.
            for (File file : children) {
                file.delete();
            }
            rs.delete();
        }
    }

    public static String[] listRecordStores() {
        Activity context = FrameworkWrapper.getActivity();
        File dir = context.getFilesDir();
        // Returns the name of every entry directly in the files directory, so any other file
        // stored there is listed as well.
        File[] files = dir.listFiles();

        String[] retval = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            retval[i] = files[i].getName();
        }

        return retval;
    }

    public static RecordStore openRecordStore(String recordStoreName, String vendorName, String suiteName)
            throws RecordStoreException, RecordStoreNotFoundException {
        // not yet implemented
        throw new RecordStoreNotFoundException("not implemented");
    }

    public static RecordStore openRecordStore(String recordStoreName, boolean createIfNecessary) throws RecordStoreException,
            RecordStoreFullException, RecordStoreNotFoundException {
        // Defaults to private access and not writeable by others.
        return openRecordStore(recordStoreName, createIfNecessary, AUTHMODE_PRIVATE, false);
    }

    public static RecordStore openRecordStore(String recordStoreName, boolean createIfNecessary, int authmode, boolean writeable)
            throws RecordStoreException, RecordStoreFullException, RecordStoreNotFoundException {

        // Rejecting separators keeps the store exactly one level below the files directory.
        if (recordStoreName.contains("/") || recordStoreName.contains("\\")) {
            throw new IllegalArgumentException("Invalid recordstore name: " + recordStoreName + ". Name must not contain path separators");
        }

        Activity context = FrameworkWrapper.getActivity();
        File dir = context.getFilesDir();
        File rs = new File(dir.getAbsolutePath() + "/" + recordStoreName);

        if (!rs.exists()) {
            if (createIfNecessary) {
                rs.mkdir();
            } else {
                throw new RecordStoreNotFoundException("Recordstore " + recordStoreName + " does not exist");
            }
        }

        RecordStore retval = new RecordStore();
        retval.authmode = authmode;
        retval.writeable = writeable;
        retval.directory = rs;

        return retval;
    }

    public int addRecord(byte[] byteArray, int offset, int numBytes) throws RecordStoreNotOpenException, RecordStoreException,
            RecordStoreFullException {
        if (directory == null) {
            throw new RecordStoreNotOpenException();
        }

        // The ID is computed from the files present before this record is written, e.g. files 0, 1
        // and 4 give ID 5.
        int recordID = getNextRecordID();

        try {
            File record = new File(directory.getAbsolutePath() + "/" + recordID);
            record.createNewFile();
            // Opening the stream creates or truncates the file, so the record holds exactly
            // numBytes bytes from offset.
            FileOutputStream fOut = new FileOutputStream(record);

            try {
                fOut.write(byteArray, offset, numBytes);
            } finally {
                fOut.close();
            }
        } catch (IOException e) {
            throw new RecordStoreException(e);
        }

        return recordID;
    }

    public void addRecordListener(RecordListener listener) {
        // not yet implemented
    }

    public void closeRecordStore() throws RecordStoreNotOpenException, RecordStoreException {
        if (directory == null) {
            throw new RecordStoreNotOpenException();
        }
        // Closing only drops the handle; files stay on disk and the store must be reopened to use
        // it again.
        directory = null;
    }

    public void deleteRecord(int recordId) throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException {
        if (directory == null) {
            throw new RecordStoreNotOpenException();
        }

        File record = new File(directory.getAbsolutePath() + "/" + recordId);
        if (!record.exists()) {
            throw new InvalidRecordIDException();
        }

        // The ID is not reused unless it was the highest one, since the next ID is computed from
        // the remaining files.
        record.delete();
    }

    public long getLastModified() throws RecordStoreNotOpenException {
        // not yet implemented
        return 0;
    }

    public String getName() throws RecordStoreNotOpenException {
        if (directory == null) {
            throw new RecordStoreNotOpenException();
        }

        return directory.getName();
    }

    public int getNextRecordID() throws RecordStoreNotOpenException, RecordStoreException {
        if (directory == null) {
            throw new RecordStoreNotOpenException();
        }

        int ret;
        // Starts at 0 for an empty store; each file name is parsed as an int, so a non-numeric
        // file in the directory makes parseInt throw NumberFormatException.
        File[] files = directory.listFiles();
        ret = 0;
        for (File file : files) {
            int rec = Integer.parseInt(file.getName());

            // Keeps one more than the largest ID seen, e.g. files 0 and 3 give 4, regardless of
            // gaps.
            if (rec >= ret) {
                ret = rec + 1;
            }
        }

        return ret;
    }

    public int getNumRecords() throws RecordStoreNotOpenException {
        if (directory == null) {
            throw new RecordStoreNotOpenException();
        }

        // Counts files, which can differ from the next ID: after deleting ID 1 from 0, 1, 2 this
        // returns 2 while the next ID is 3.
        return directory.listFiles().length;
    }

    public int getRecord(int recordId, byte[] buffer, int offset) throws RecordStoreNotOpenException, InvalidRecordIDException,
            RecordStoreException {
        if (directory == null) {
            throw new RecordStoreNotOpenException();
        }

        File record = new File(directory.getAbsolutePath() + "/" + recordId);
        if (!record.exists()) {
            throw new InvalidRecordIDException();
        }

        int size = (int) record.length();
        // The whole record must fit from offset to the end of the buffer, otherwise nothing is
        // read.
        if ((size + offset) > buffer.length) {
            throw new ArrayIndexOutOfBoundsException();
        }

        try {
            FileInputStream fIn = new FileInputStream(record);
            int index = 0;
            while (index < size) {
                // Requests only the bytes still missing and advances offset with index, so short
                // reads continue where they stopped; hitting end of file early still returns the
                // full size.
                int numRead = fIn.read(buffer, offset, size - index);
                if (numRead < 0) {
                    break;
                }

                index += numRead;
                offset += numRead;
            }

            fIn.close();
        } catch (IOException e) {
            throw new RecordStoreException(e);
        }

        return size;
    }

    public byte[] getRecord(int recordId) throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException {
        if (directory == null) {
            throw new RecordStoreNotOpenException();
        }

        File record = new File(directory.getAbsolutePath() + "/" + recordId);
        if (!record.exists()) {
            throw new InvalidRecordIDException();

        }

        // The buffer is sized exactly to the file, so the loop fills it unless the file shrinks
        // while being read.
        int size = (int) record.length();
        byte[] retval = new byte[size];

        try {
            FileInputStream fIn = new FileInputStream(record);
            int offset = 0;
            while (offset < size) {
                int numRead = fIn.read(retval, offset, size - offset);
                if (numRead < 0) {
                    break;
                }
                offset += numRead;
            }

            fIn.close();
        } catch (IOException e) {
            throw new RecordStoreException(e);
        }

        return retval;
    }

    public int getRecordSize(int recordId) throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException {
        if (directory == null) {
            throw new RecordStoreNotOpenException();
        }

        File record = new File(directory.getAbsolutePath() + "/" + recordId);
        if (!record.exists()) {
            throw new InvalidRecordIDException();
        }

        // File length cast to int, the record size in bytes.
        return (int) record.length();
    }

    public int getSize() throws RecordStoreNotOpenException {
        // not yet implemented
        return 0;
    }

    public int getSizeAvailable() throws RecordStoreNotOpenException {
        if (directory == null) {
            throw new RecordStoreNotOpenException();
        }

        // always return a high value so saving never fails for lack of space
        return Integer.MAX_VALUE;
    }

    public int getVersion() throws RecordStoreNotOpenException {
        // not yet implemented
        return 0;
    }

    public void removeRecordListener(RecordListener listener) {
        // not yet implemented
    }

    public void setMode(int authmode, boolean writeable) throws RecordStoreException {
        // not yet implemented
    }

    public void setRecord(int recordId, byte[] newData, int offset, int numBytes) throws RecordStoreNotOpenException,
            InvalidRecordIDException, RecordStoreException, RecordStoreFullException {
        if (directory == null) {
            throw new RecordStoreNotOpenException();
        }

        // Unlike deleteRecord and getRecord, there is no existence check, so an unknown ID creates
        // a new record file under that ID.
        File record = new File(directory.getAbsolutePath() + "/" + recordId);

        try {
            record.createNewFile();
            // Truncates the existing file, so the new data fully replaces the old record instead
            // of overwriting part of it.
            FileOutputStream fOut = new FileOutputStream(record);

            try {
                fOut.write(newData, offset, numBytes);
            } finally {
                fOut.close();
            }
        } catch (IOException e) {
            throw new RecordStoreException(e);
        }
    }
}
