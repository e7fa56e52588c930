/*
 * The contract between RMSConnect and the objects it stores. save and load must write and read the
 * same fields in the same order, and setDefault must write data that load can read.
 */
package sk.minotra.jewelxmas.rms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * What an RMSConnect stores: the handler reads and writes its data, and writes the data a new
 * store starts with.
 */
public interface RMSHandler {

	public void load(DataInputStream dis, String recordStore) throws IOException;

	public void save(DataOutputStream dos, String recordStore) throws IOException;

	public void setDefault(DataOutputStream dos, String recordStore) throws IOException;
}
