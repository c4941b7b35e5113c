/*
 * Wraps an RMS record enumeration and hands out each record's bytes as a DataInputStream on
 * demand; callers check hasMoreRecords before calling nextRecord.
 */
package com.ml.mobile.io.rms.binary;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStoreException;

public class RecordList {

  private RecordEnumeration records;

  public RecordList(RecordEnumeration records) {
    this.records = records;
  }

  public boolean hasMoreRecords() {
    return records.hasNextElement();
  }

  public DataInputStream nextRecord() throws RecordStoreException {
    ByteArrayInputStream bais = new ByteArrayInputStream(records.nextRecord());
    return new DataInputStream(bais);
  }

}
