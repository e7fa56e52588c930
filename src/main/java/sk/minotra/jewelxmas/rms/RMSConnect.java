/*
 * Ties one named RMS record store to an RMSHandler: the handler turns its state into bytes and
 * back, and this class moves those bytes in and out of record 1. create and save serialise into
 * memory first and then call write, so a handler that throws leaves the store untouched.
 */
package sk.minotra.jewelxmas.rms;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * One record store whose first record holds the data of one handler.
 */
public class RMSConnect {

	private String recordStore;
	private RMSHandler handler;

	public RMSConnect(String recordStore, RMSHandler handler) {
		this.recordStore = recordStore;
		this.handler = handler;
	}

	public boolean isExist() {
		try {
			// Opening without create fails when the store is missing; a store that exists is
			// closed again at once.
			RecordStore.openRecordStore(recordStore, false).closeRecordStore();
			return true;
		} catch (RecordStoreException e) {
			return false;
		}
	}

	/**
	 * Creates the store, or overwrites it, with the handler's default data.
	 */
	public void create() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			handler.setDefault(new DataOutputStream(bytes), recordStore);
			write(bytes.toByteArray());
		} catch (Exception e) {
			System.out.println("RMS create failed: " + recordStore);
		}
	}

	/**
	 * Returns false when the store is missing or its data can't be read.
	 */
	public boolean load() {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(recordStore, false);
			// Record 1 is the id MIDP gives the first record added to a store, which is the one
			// write's addRecord creates.
			handler.load(new DataInputStream(new ByteArrayInputStream(rs.getRecord(1))), recordStore);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			close(rs);
		}
	}

	public void save() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			handler.save(new DataOutputStream(bytes), recordStore);
			write(bytes.toByteArray());
		} catch (Exception e) {
			System.out.println("RMS save failed: " + recordStore);
		}
	}

	public void delete() {
		try {
			RecordStore.deleteRecordStore(recordStore);
		} catch (RecordStoreException e) {
		}
	}

	private void write(byte[] data) throws RecordStoreException {
		RecordStore rs = RecordStore.openRecordStore(recordStore, true);
		try {
			// A new store gets its record added, and later writes overwrite record 1 in place.
			if (rs.getNumRecords() == 0) {
				rs.addRecord(data, 0, data.length);
			} else {
				rs.setRecord(1, data, 0, data.length);
			}
		} finally {
			close(rs);
		}
	}

	private static void close(RecordStore rs) {
		if (rs != null) {
			try {
				rs.closeRecordStore();
			} catch (RecordStoreException e) {
			}
		}
	}
}
