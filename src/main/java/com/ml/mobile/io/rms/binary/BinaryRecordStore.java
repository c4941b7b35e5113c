/*
 * Wraps a MIDP record store whose name is the given name prefixed by "a", the application ID and a
 * slash. It adds and updates byte-array records, reads them back as DataInputStreams, and looks up
 * and deletes records by filter. The store is opened in the constructor and stays open until close
 * or destroy. write, update, close and every method that enumerates records synchronize on this
 * object. Each enumeration made for a lookup or deletion is destroyed before the method returns,
 * but read with a filter hands its enumeration to a RecordList.
 */
package com.ml.mobile.io.rms.binary;

import com.ml.mobile.util.Application;
import com.ml.mobile.util.Debug;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class BinaryRecordStore {

  private RecordStore rec;
  private String name;
  private String path;

  public BinaryRecordStore(String name) throws RecordStoreFullException,
      RecordStoreNotFoundException, RecordStoreException {
    // Opens the store and creates it if it does not exist yet.
    this(name, true);
  }

  public BinaryRecordStore(String name, boolean create)
      throws RecordStoreFullException,
      RecordStoreNotFoundException, RecordStoreException {
    this.name = name;
    this.path = "a" + Application.getID() + "/" + this.name;
    // With create false, a missing store raises RecordStoreNotFoundException instead of being
    // made.
    rec = RecordStore.openRecordStore(path, create);
  }

  public String getName() {
    return name;
  }

  public String getPath() {
    return path;
  }

  public int getSize() throws RecordStoreNotOpenException {
    return getRecordStore().getNumRecords();
  }

  /**
   * A store that is already closed only logs a warning here; other RecordStoreExceptions still
   * reach the caller.
   */
  public synchronized void close() throws RecordStoreException {

    try {
      rec.closeRecordStore();
    } catch (RecordStoreNotOpenException rnoe) {
      Debug.println("Warning!!! Record Store '" + name
          + "' is already closed.");
    }
  }

  public synchronized int write(byte[] bytes) throws IOException,
      RecordStoreNotOpenException, RecordStoreFullException,
      RecordStoreException {
    // Returns the ID the store assigns to the new record; in a newly created store the first
    // record gets ID 1.
    return rec.addRecord(bytes, 0, bytes.length);
  }

  public synchronized void update(int recId, byte[] data) throws IOException,
      RecordStoreNotOpenException, InvalidRecordIDException,
      RecordStoreFullException, RecordStoreException {
    // Replaces the whole content of the record with the given bytes.
    rec.setRecord(recId, data, 0, data.length);
  }

  public synchronized int getRecordID(RecordFilter filter)
      throws RecordStoreNotOpenException,
      InvalidRecordIDException {
    // The comparator is null, so the first enumerated match is returned, which is not necessarily
    // the lowest ID; -1 means nothing matched.
    RecordEnumeration en = rec.enumerateRecords(filter, null, false);
    try {
      if (en.hasNextElement()) {
        return en.nextRecordId();
      }
      return -1;
    } finally {
      en.destroy();
    }
  }

  public synchronized RecordList read(RecordFilter filter,
      RecordComparator comp)
      throws InvalidRecordIDException, RecordStoreException, IOException {
    RecordEnumeration en = rec.enumerateRecords(filter, comp, false);
    // The enumeration stays live inside the list, so records are fetched only as the list is read.
    return new RecordList(en);
  }

  public DataInputStream read(int id) throws RecordStoreNotOpenException,
      RecordStoreException {
    ByteArrayInputStream bais = new ByteArrayInputStream(getRecordStore()
        .getRecord(id));
    return new DataInputStream(bais);
  }

  public synchronized void delete(RecordFilter filter)
      throws RecordStoreNotOpenException, RecordStoreException {
    // Records are removed one by one.
    RecordEnumeration en = rec.enumerateRecords(filter, null, false);
    try {
      // keepUpdated is false, so the IDs come from the enumeration as it was built and the
      // deletions do not rebuild it.
      while (en.hasNextElement()) {
        delete(en.nextRecordId());
      }
    } finally {
      en.destroy();
    }
  }

  public void delete(int id)
      throws RecordStoreNotOpenException, InvalidRecordIDException,
      RecordStoreException {
    rec.deleteRecord(id);
  }

  public synchronized void clear() throws RecordStoreNotOpenException,
      InvalidRecordIDException, RecordStoreException {
    // Records are removed one by one.
    RecordEnumeration en = rec.enumerateRecords(null, null, false);
    try {
      while (en.hasNextElement()) {
        rec.deleteRecord(en.nextRecordId());
      }
    } finally {
      en.destroy();
    }
  }

  public void destroy() throws RecordStoreNotFoundException,
      RecordStoreNotOpenException, RecordStoreException {
    // The store's own name is the full path that deleteRecordStore needs; it is read before close
    // because getName fails on a closed store, and deletion needs the store closed.
    String name = rec.getName();
    close();
    RecordStore.deleteRecordStore(name);
  }

  /**
   * Gives -1 instead of an exception when the store is closed.
   */
  public int getNextRecordID() throws RecordStoreException {
    try {
      return rec.getNextRecordID();
    } catch (RecordStoreNotOpenException e) {
      return -1;
    }
  }

  public RecordStore getRecordStore() {
    return rec;
  }

}
