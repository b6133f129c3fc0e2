/*
 * Stores named byte blobs in one MIDP record store, each record prefixed with its name in modified
 * UTF-8, so finding a name means scanning the records and comparing names. save and load each look
 * up the record by name and then close the store, so an instance serves one operation and open()
 * must be called again for the next.
 */
package app.engine;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class RecordStorage {
    private RecordStore store;

    /**
     * Creates the store if it does not exist yet; other MIDlet suites cannot access it.
     */
    private RecordStorage(String name) throws RecordStoreException {
        this.store = RecordStore.openRecordStore(name, true, RecordStore.AUTHMODE_PRIVATE, false);
    }

    /**
     * Returns null instead of throwing when the store cannot be opened, so callers must check the
     * result.
     */
    public static final RecordStorage open(String name) {
        try {
            return new RecordStorage(name);
        } catch (RecordStoreFullException e) {
            return null;
        } catch (RecordStoreNotFoundException e) {
            return null;
        } catch (RecordStoreException e) {
            return null;
        }
    }

    /**
     * Overwrites the existing record for the name, or appends a new one if no record matches.
     */
    public final void save(String name, byte[] data) throws RecordStoreException {
        int recordId = findRecordId(name);
        byte[] encoded = encodeRecord(name, data);
        if (recordId == INVALID_RECORD) {
            this.store.addRecord(encoded, 0, encoded.length);
        } else {
            this.store.setRecord(recordId, encoded, 0, encoded.length);
        }
        // Closing here ends this instance's use; reopen through open() before another save or
        // load.
        close();
    }

    public final void close() {
        try {
            this.store.closeRecordStore();
        } catch (Exception ex) {
        }
    }

    /**
     * The layout is the writeUTF name (a two-byte length plus the bytes) followed directly by the
     * raw payload, with no payload length. Returns null if writing fails.
     */
    private static byte[] encodeRecord(String name, byte[] data) {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(buf);
        try {
            dos.writeUTF(name);
            dos.write(data);
            dos.flush();
            return buf.toByteArray();
        } catch (IOException ex) {
            return null;
        } finally {
            try {
                buf.close();
                dos.close();
            } catch (IOException ex) {
            }
        }
    }

    /**
     * Skips the name prefix and hands back a stream positioned at the payload.
     */
    private static DataInputStream decodeRecord(byte[] data) {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        try {
            dis.readUTF();
            return dis;
        } catch (IOException ex) {
            return null;
        }
    }

    /**
     * Returns null when no record has the name or reading fails. The returned stream reads from a
     * byte array that was already fetched, so it stays readable after the store is closed in
     * finally.
     */
    public final DataInputStream load(String name) {
        int recordId = findRecordId(name);
        if (recordId == INVALID_RECORD) {
            return null;
        }
        try {
            return decodeRecord(this.store.getRecord(recordId));
        } catch (Exception ex) {
            return null;
        } finally {
            close();
        }
    }

    private static final int INVALID_RECORD = -1;

    /**
     * Scans every record in turn, decoding each name prefix. Returns the first matching id, or
     * INVALID_RECORD when none matches or reading throws.
     */
    private final int findRecordId(String name) {
        int result = INVALID_RECORD;
        try {
            RecordEnumeration re = this.store.enumerateRecords(null, null, false);
            int count = re.numRecords();
            // The loop runs for the enumeration's record count; the enumeration is destroyed
            // afterwards to release it.
            for (int i = 1; i <= count; i++) {
                int recordId = re.nextRecordId();
                byte[] recData = this.store.getRecord(recordId);
                ByteArrayInputStream bais = new ByteArrayInputStream(recData);
                DataInputStream dis = new DataInputStream(bais);
                String recName = dis.readUTF();
                if (recName != null && recName.equals(name)) {
                    result = recordId;
                    break;
                }
            }
            re.destroy();
            return result;
        } catch (Exception ex) {
            return result;
        }
    }
}
