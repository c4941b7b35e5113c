/*
 * Stores results in the order they are written and pages through them, keeping a second data
 * source of record groups as a coarse index on one main field. Writing runs notifyDataWriteStart,
 * then writeData for each result, then notifyDataWriteEnd. Each result is serialized into the
 * record source, and every recordGroupSize results a group holding its first and last keys, start
 * index and size is appended to the index. The last partial group is flushed at the end.
 * searchMainField scans the groups for one that may hold the key, then scans that group's records
 * for the first match, while search on any other field starts at record 0. getNextPage and
 * getPreviousPage walk the records from the current position, using a stack of page start
 * positions to go back.
 */
package com.ml.mobile.mse;

import com.ml.lang.Comparable;
import com.ml.lang.search.Key;
import com.ml.lang.search.Result;
import com.ml.lang.search.Selector;
import com.ml.mobile.io.ByteArrayDataOutputStream;
import com.ml.mobile.io.DataSource;
import com.ml.mobile.io.ObjectReader;
import com.ml.mobile.io.ObjectReaderFactory;
import com.ml.mobile.mse.data.RecordGroup;

import java.io.IOException;
import java.util.Stack;
import java.util.Vector;

public class MicroSearchEngine {

  private DataSource        recordSource;
  private DataSource        index;

  private ObjectReaderFactory objectReaderFactory;
  private short               resultReaderKey;

  private int pageSize;
  private int recordGroupSize;
  private int fieldID;
  private boolean searchMainField;

  /**
   * Key of the current search, matched against every record while paging.
   */
  private Key value;
  /**
   * Field selected on each result read during paging.
   */
  private int currentFieldID;
  private int startingRecord;
  /**
   * Index where the next page starts reading.
   */
  private int currentRecord;
  /**
   * Start indexes of the pages returned so far, as Integers; the top entry is the current page.
   */
  private Stack               pageStartReference;

  /**
   * Write-phase state: index of the open group's first record, records in it, the last result
   * written, and the group's first key, which is null when no group is open; the local start in
   * searchMainField shadows this field, so searching leaves it alone.
   */
  private int                 start = 0;
  private int                 count = 0;
  private Result              result = null;
  private Key                 minimum = null;


  public MicroSearchEngine(int fieldID, DataSource source, DataSource index,
      short resultReaderKey, ObjectReaderFactory objectReaderFactory,
      int recGroupSize,  int pageSize) {

    this.fieldID = fieldID;
    this.recordSource = source;
    this.index = index;
    this.resultReaderKey = resultReaderKey;
    this.objectReaderFactory = objectReaderFactory;
    this.recordGroupSize = recGroupSize;
    this.pageSize = pageSize;
    pageStartReference = new Stack();
  }

  public void notifyDataWriteStart() throws Exception {
    recordSource.notifyWriteStart();
    index.notifyWriteStart();

    start = 0;
    count = 0;
    minimum = null;
  }

  public void notifyDataWriteEnd() throws Exception {
    // A non-null minimum means a partial group is open; for example, 25 records in groups of 10
    // leave a last group with start 20 and size 5.
    if (minimum != null) {
      Key maximum = result.createKey();

      if (maximum == null) {
        throw new IllegalStateException(
            "There is no key for the selected field: class = "
                + result.getClass() + " - fieldID = " + fieldID);
      }

      writeIndex(minimum, maximum, start, count);
      count = 0;
    }

    index.notifyWriteEnd();
    recordSource.notifyWriteEnd();
  }

  public void writeData(Result res) throws Exception {
    count++;
    this.result = res;

    result.setSelectedField(fieldID);
    writeRecord(result);
    // The first record of each group supplies the group's minimum key.
    if (minimum == null) {
      minimum = result.createKey();
      if (minimum == null) {
        throw new IllegalStateException(
            "There is no key for the selected field: class = "
                + result.getClass() + " - fieldID = " + fieldID);
      }
    }

    // With a group size of 10, the tenth record closes the group with count 10, and its own key
    // becomes the maximum.
    if (count >= recordGroupSize) {
      Key maximum = result.createKey();

      if (maximum == null) {
        throw new IllegalStateException(
            "There is no key for the selected field: class = "
                + result.getClass() + " - fieldID = " + fieldID);
      }

      writeIndex(minimum, maximum, start, count);
      // Next group starts where this one ended, for example groups of 10 start at 0, 10, 20, and
      // takes its own minimum from its first record.
      start += count;
      count = 0;
      minimum = null;
    }
  }

  public void updateData(int index, Result r) throws Exception {
    // The update is refused unless the current record at this index has a key equal to the new
    // one, and then the new bytes overwrite it in place.
    if (index >= recordSource.getSize()) {
      throw new Exception("The specified index is out of bounds. Size = "
          + recordSource.getSize() + " - Index = " + index);
    }

    ObjectReader reader = objectReaderFactory.getObjectReader(resultReaderKey);
    if (reader == null) {
      throw new IOException(
          "There is no object reader registered in factory to read the results. Reader Key = "
              + resultReaderKey);
    }

    Result curValue = (Result) reader
        .readObject(recordSource.read(index), objectReaderFactory);
    if (!curValue.getKey().equals(r.getKey())) {
      throw new Exception(
          "The specified value key does not match with the current value key. Current value key = "
              + curValue.getKey() + " - New value key = " + r.getKey());
    }

    ByteArrayDataOutputStream conv = ByteArrayDataOutputStream.create();

    r.writeObject(conv);

    recordSource.update(index, conv.toArray());

    conv.close();
  }

  public boolean search(Key value, int selectedField) throws Exception {
    // Only the main field has an index; any other field starts at record 0 and always returns
    // true, so a missing match shows up as a null first page.
    if (fieldID == selectedField) {
      return searchMainField(value);
    } else {
      currentFieldID = selectedField;
      startingRecord = 0;
      searchMainField = false;
      this.value =  value;
      currentRecord = startingRecord;
      return true;
    }
  }

  public boolean searchMainField(Key value) throws Exception {
    int start;
    int end;
    int select;

    currentFieldID = fieldID;

    ObjectReader reader = new RecordGroup.Reader();

    RecordGroup gr = null;
    RecordGroup tmp;
    // Groups are read in the order they were written, which is record order.
    for (int i = 0; i < index.getSize(); i++) {
      tmp = (RecordGroup) reader.readObject(index.read(i),objectReaderFactory);

      select = tmp.compareTo(value);
      // PRECEDES and EQUALS both select this group; FOLLOWS means look further, UNCOMPARABLE means
      // stop with no group.
      if (select == Comparable.PRECEDES) {
        gr = tmp;
        break;
      } else if (select == Comparable.EQUALS) {
        gr = tmp;
        break;
      } else if (select == Comparable.FOLLOWS) {
        continue;
      } else if (select == Comparable.UNCOMPARABLE) {
        break;
      }
    }

    if (gr != null) {
      // -1 marks that no record in the group has been selected yet.
      startingRecord = -1;
      currentRecord = -1;
      start = gr.getStartRecordIndex();
      // The end is exclusive, so a group starting at 20 with size 10 covers records 20 to 29.
      end = gr.getStartRecordIndex() + gr.getSize();

      ObjectReader objReader = objectReaderFactory.getObjectReader(resultReaderKey);
      if (objReader == null) {
        throw new IOException(
            "There is no object reader registered in factory to read the results. Reader Key = "
                + resultReaderKey);
      }

      Result res;
      for (int i = start; i < end; i++) {
        res = (Result) objReader.readObject(recordSource.read(i),objectReaderFactory);
        res.setSelectedField(fieldID);
        select = res.select(value);
        if (select == Selector.SELECT) {
            startingRecord = i;
            break;
        } else if (select == Selector.CONTINUE) {
          continue;
        } else if (select == Selector.ABORT) {
          // ABORT means the value is past this record, so no later record in the group can
          // match.
          break;
        }
      }

      // Returns false when no record in the group selects; value and the paging mode are then left
      // as they were.
      if (startingRecord >= 0) {
        searchMainField = true;
        this.value = value;
        currentRecord = startingRecord;
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  public Result[] getNextPage() throws Exception {
    ObjectReader reader = objectReaderFactory.getObjectReader(resultReaderKey);
    if (reader == null) {
      throw new IOException(
          "There is no object reader registered in factory to read the results. Reader Key = "
              + resultReaderKey);
    }

    Vector  vec = new Vector();
    int     select;
    Result  res;

    Integer i = new Integer(currentRecord);

    // The start is pushed before reading so getPreviousPage can return to this page.
    pageStartReference.push(i);

    // Stops after pageSize matches or at the end of the source; currentRecord moves past every
    // record that is read, except the one that aborts.
    for (int currentIndex = currentRecord; (currentIndex < recordSource.getSize()) && (vec.size() < pageSize); currentIndex++) {
      res = (Result) reader.readObject(recordSource.read(currentIndex), objectReaderFactory);
      res.setSelectedField(currentFieldID);
      select = res.select(value);

      if (select == Selector.SELECT) {
        currentRecord = currentIndex + 1;
        vec.addElement(res);
        continue;
      } else if (select == Selector.CONTINUE) {
          currentRecord = currentIndex + 1;
          continue;
      } else if ((searchMainField && (select == Selector.ABORT))) {
        break;
      } else if (!searchMainField && (select == Selector.ABORT)) {
        currentRecord = currentIndex + 1;
        continue;
      }
    }

    // An empty page removes its own start, so the stack still ends with the last page that held
    // results.
    if (vec.size() == 0) {
      pageStartReference.pop();
      return null;
    } else {
      Result[] resLst        = new Result[vec.size()];
      vec.copyInto(resLst);
      return resLst;
    }
  }

  public Result[] getPreviousPage() throws Exception {
    Integer i = null;
    Object current;

    // For example, pages started at 0, 12 and 30 leave the stack as 0, 12, 30; popping 30 and then
    // 12 and rereading from 12 leaves 0, 12.
    if (pageStartReference.size() != 0) {
      current = pageStartReference.pop();
    } else {
      return null;
    }

    if (pageStartReference.size() != 0) {
      i = (Integer) pageStartReference.pop();
    } else {
      // Already on the first page: keep its start reference.
      pageStartReference.push(current);
      return null;
    }

    if (i == null) {
      return null;
    } else {
      currentRecord = i.intValue();
    }

    return getNextPage();
  }

  /**
   * persiste los datos del resultado leido.
   *
   * @param res Objeto Result Persistible.
   */
  private void writeRecord(Result res) throws Exception {
    ByteArrayDataOutputStream conv = ByteArrayDataOutputStream.create();

    res.writeObject(conv);
    // Appending keeps each record's position equal to the order of writeData calls, which the
    // group start indexes rely on.
    recordSource.write(conv.toArray());
  }

  private void writeIndex(Key minKey, Key maxKey, int startIndex, int size) throws Exception {
    // One index entry per group, appended in group order, which is the order searchMainField
    // scans.
    RecordGroup cr = new RecordGroup(minKey, maxKey, startIndex, size);

    ByteArrayDataOutputStream conv = ByteArrayDataOutputStream.create();
    cr.writeObject(conv);
    index.write(conv.toArray());
  }

}
