/*
 * Builds a MicroSearchEngine over two buffered data sources, one for records and one for the group
 * index. The layout of both sources is kept in a metadata record store named after the data type
 * ID and field ID. If that store already holds records, the constructor reads the record and index
 * metadata from records 1 and 2; otherwise it makes fresh metadata from the given sizes.
 * updateSearchEngine passes this loader, the reader key and the URL to a DataProvider. After the
 * update, searchEngineUpdateFinished saves the current metadata of both sources for the next
 * start.
 */
package com.ml.mobile.mse;

import com.ml.mobile.io.BufferedDataSource;
import com.ml.mobile.io.ByteArrayDataOutputStream;
import com.ml.mobile.io.DataSource;
import com.ml.mobile.io.ObjectReader;
import com.ml.mobile.io.ObjectReaderFactory;
import com.ml.mobile.io.rms.binary.BinaryRecordStore;

public class DefaultSearchEngineLoader implements SearchEngineLoader {

  private BufferedDataSource recordSource;
  private BufferedDataSource index;
  private MicroSearchEngine searchEngine;
  private BinaryRecordStore metadata;
  private short dataTypeID;
  private int fieldID;
  private short objectReaderKey;
  private URLProvider url;

  public DefaultSearchEngineLoader(short dataTypeID, int fieldID,
      int recordsPerGroup, int pageSize,
      int recordFileSize, int recordFileSizeIncrement, short about,
      ObjectReaderFactory objReaderFactory, URLProvider url) throws Exception {
    this.dataTypeID = dataTypeID;
    this.fieldID = fieldID;
    this.objectReaderKey = about;
    this.url = url;
    // A short plus a String concatenates in decimal, so data type 3 and field 5 give the store
    // "3:5:md".
    metadata = new BinaryRecordStore(dataTypeID + ":" + fieldID + ":md");

    BufferedDataSource.Metadata recMd = null;
    BufferedDataSource.Metadata indMd = null;

    if (metadata.getSize() > 0) {
      ObjectReader reader = new BufferedDataSource.Metadata.Reader();
      // RMS IDs start at 1, and searchEngineUpdateFinished writes the record metadata first and
      // the index metadata second, so IDs 1 and 2 match that order.
      recMd = (BufferedDataSource.Metadata)
          reader.readObject(metadata.read(1), objReaderFactory);
      indMd = (BufferedDataSource.Metadata)
          reader.readObject(metadata.read(2), objReaderFactory);
    } else {
      // Both sources get the same file size and increment and differ only by the ":rec" and ":ind"
      // names.
      recMd = new BufferedDataSource.Metadata(
          dataTypeID + ":" + fieldID + ":rec",
          dataTypeID + ":" + fieldID + ":rec:inf",
          recordFileSize, recordFileSizeIncrement);
      indMd = new BufferedDataSource.Metadata(
          dataTypeID + ":" + fieldID + ":ind",
          dataTypeID + ":" + fieldID + ":ind:inf",
          recordFileSize, recordFileSizeIncrement);
    }

    recordSource = new BufferedDataSource(recMd);
    index = new BufferedDataSource(indMd);
    searchEngine = new MicroSearchEngine(fieldID, recordSource, index, about,
        objReaderFactory, recordsPerGroup, pageSize);
  }

  public DataSource getDataSource() {
    return recordSource;
  }

  public MicroSearchEngine getSearchEngine() {
    return searchEngine;
  }

  public short getDataTypeID() {
    return dataTypeID;
  }

  public int getFieldID() {
    return fieldID;
  }

  public void updateSearchEngine(DataProvider dp, UpdateListener m)
      throws Exception {
    dp.updateData(this, objectReaderKey, url.getURL(), m);
  }

  public void searchEngineUpdateFinished() throws Exception {
    // Destroying and recreating empties the store, so the two writes below get IDs 1 and 2 again;
    // getName only returns the stored field, and the constructor rebuilds the path from it.
    metadata.destroy();
    metadata = new BinaryRecordStore(metadata.getName());

    ByteArrayDataOutputStream conv = ByteArrayDataOutputStream.create();
    recordSource.createMetadata().writeObject(conv);
    metadata.write(conv.toArray());

    conv = ByteArrayDataOutputStream.create();
    index.createMetadata().writeObject(conv);
    metadata.write(conv.toArray());
  }

}
