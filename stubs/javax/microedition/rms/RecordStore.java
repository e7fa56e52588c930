// Stands in for the MIDP-on-Android porting layer: a record store, kept as a file in the
// activity's files folder and written on each change.
package javax.microedition.rms;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.midlet.MIDlet;

public class RecordStore {

    private final File file;
    /** Record id n is at index n - 1. */
    private final ArrayList<byte[]> records = new ArrayList<byte[]>();

    private RecordStore(File file) {
        this.file = file;
    }

    public static RecordStore openRecordStore(String name, boolean createIfNecessary)
            throws RecordStoreException {
        // Each call builds a new object with its own copy of the records, unlike MIDP, which
        // returns the same RecordStore if the store is already open.
        RecordStore store = new RecordStore(fileOf(name));
        if (store.file.exists()) {
            store.read();
        } else if (createIfNecessary) {
            store.write();
        } else {
            throw new RecordStoreNotFoundException(name);
        }
        return store;
    }

    public static void deleteRecordStore(String name) throws RecordStoreException {
        // The file is deleted even while the store is open, where MIDP throws
        // RecordStoreException.
        if (!fileOf(name).delete()) {
            throw new RecordStoreNotFoundException(name);
        }
    }

    public int getNumRecords() throws RecordStoreException {
        return records.size();
    }

    public byte[] getRecord(int id) throws RecordStoreException {
        // A record with no bytes comes back as an empty array, where MIDP returns null.
        return record(id).clone();
    }

    /** Returns the new record's id. */
    public int addRecord(byte[] data, int offset, int len) throws RecordStoreException {
        records.add(Arrays.copyOfRange(data, offset, offset + len));
        write();
        return records.size();
    }

    public void setRecord(int id, byte[] data, int offset, int len) throws RecordStoreException {
        record(id);
        records.set(id - 1, Arrays.copyOfRange(data, offset, offset + len));
        write();
    }

    /** Every change is on disk already. */
    public void closeRecordStore() throws RecordStoreException {
    }

    private byte[] record(int id) throws RecordStoreException {
        if (id < 1 || id > records.size()) {
            throw new RecordStoreException("no record " + id + " in " + file.getName());
        }
        return records.get(id - 1);
    }

    private static File fileOf(String name) {
        return new File(MIDlet.DEFAULT_MIDLET.getActivity().getFilesDir(), "rms-" + name);
    }

    private void read() throws RecordStoreException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            for (int count = in.readInt(); count > 0; count--) {
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                records.add(data);
            }
        } catch (IOException e) {
            throw new RecordStoreException(file.getName() + ": " + e);
        }
    }

    private void write() throws RecordStoreException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
            out.writeInt(records.size());
            for (byte[] data : records) {
                out.writeInt(data.length);
                out.write(data);
            }
        } catch (IOException e) {
            throw new RecordStoreException(file.getName() + ": " + e);
        }
    }
}
