/*
 * Describes one HTTP request that can be stored on the device and sent later, and turns it to and
 * from bytes. It holds a server, a path, a method byte, a type byte, a record ID, a sent flag,
 * query parameters and numbered binary post packages. getURL builds the request address from the
 * server, the path and the parameters. writeObject and Reader.readObject must read and write the
 * same fields in the same order, so a change to one needs the same change in the other.
 */
package com.ml.mobile.util.net;

import com.ml.lang.UnsignedShort;
import com.ml.mobile.io.ObjectReader;
import com.ml.mobile.io.ObjectReaderFactory;
import com.ml.mobile.io.Serializable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class HttpURL  implements Serializable {
    /**
     * getReaderKey and Reader.getKey both return this value, so a stored object and its reader
     * report the same key.
     */
    public static final short READER_KEY = 0;
    public static final byte GET = 0;
    public static final byte POST = 1;
    public static final byte TYPE_TEXT = 0;
    public static final byte TYPE_BINARY = 1;
    public static final byte TYPE_DEFAULT = 2;
    private String server,path;
    private byte method,type;
    private int id;
    private boolean sent;
    private Hashtable params;
    /**
     * postPackagesID and postPackagesData are parallel vectors: entry i of one pairs with entry i
     * of the other, and addPostPackage appends to both so they stay aligned.
     */
    private Vector postPackagesID;
    private Vector postPackagesData;
    public HttpURL(String server, String path, byte method,byte type) {
        this.server=server;
        this.path=path;
        this.method=method;
        this.type=type;
        params=new Hashtable();
        postPackagesID=new Vector();
        postPackagesData=new Vector();
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public int getID() {
        return id;
    }

    public void setID(int id) {
        this.id = id;
    }


    public byte getType() {
        return type;
    }


    public String getURL() {
        String query="";
        for (Enumeration keys=getParameterKeys();keys.hasMoreElements();){
            String key=(String)keys.nextElement();
            String value=getParameterValue(key);
            // The "&" goes only between pairs, because hasMoreElements is false after the last
            // key.
            query+=key+"="+value+(keys.hasMoreElements()?"&":"");
        }
        return "http://"+server+"/"+path+(query.length()>0?"?":"")+query;
    }

    public String getServer() {
        return server;
    }

    public String getPath() {
        return path;
    }

    public byte getMethod() {
        return method;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setMethod(byte method) {
        this.method = method;
    }

    /**
     * A second call with the same name replaces the earlier value. Hashtable throws
     * NullPointerException for a null name or value.
     */
    public void addParameter(String name,String value){
        params.put(name,value);
    }


    public Enumeration getParameterKeys(){
        return params.keys();
    }

    public String getParameterValue(String key){
        return (String)params.get(key);
    }
    public void addPostPackage(UnsignedShort id,byte[] data){
        postPackagesID.addElement(id);
        postPackagesData.addElement(data);
    }
    public Enumeration getPostPackagesIDs(){
        return postPackagesID.elements();
    }
    /**
     * indexOf returns the first matching ID, so if an ID was added twice, the earliest data is
     * returned.
     */
    public byte[] getPostPackageData(UnsignedShort packageID){
        int index=postPackagesID.indexOf(packageID);
        if(index<0)
            return null;
        return (byte[])postPackagesData.elementAt(index);
    }
    public int getPostPackagesCount() {
        return postPackagesID.size();
    }

    public short getReaderKey() {
        return READER_KEY;
    }

    /**
     * The layout is server and path as UTF, then method, type, id and sent. Next come the
     * parameter count and its name/value pairs, then the package count and its packages.
     */
    public void writeObject(DataOutputStream dos) throws IOException {
        dos.writeUTF(server);
        dos.writeUTF(path);
        dos.writeByte(method);
        dos.writeByte(type);
        dos.writeInt(id);
        dos.writeBoolean(sent);
        dos.writeInt(params.size());
        for(Enumeration keys=params.keys();keys.hasMoreElements();){
            String name=(String)keys.nextElement();
            dos.writeUTF(name);
            dos.writeUTF(getParameterValue(name));
        }
        dos.writeInt(postPackagesID.size());
        // Each package takes a short ID, an int length and the raw bytes, so a 3-byte package uses
        // 2 + 4 + 3 = 9 bytes.
        for(Enumeration keys=getPostPackagesIDs();keys.hasMoreElements();){
            UnsignedShort packageID=(UnsignedShort)keys.nextElement();
            byte[] postData=(byte[])postPackagesData.elementAt(postPackagesID.indexOf(packageID));
            dos.writeShort(packageID.getShortValue());
            dos.writeInt(postData.length);
            dos.write(postData);
        }
    }
    public static class Reader implements ObjectReader{
        public int getKey() {
            return HttpURL.READER_KEY;
        }

        /**
         * The factory argument is not used here, and URLManager passes null for it.
         */
        public Serializable readObject(DataInputStream dis, ObjectReaderFactory factory) throws  IOException{
            String server=dis.readUTF();
            String path=dis.readUTF();
            byte method=dis.readByte();
            byte type=dis.readByte();
            int id=dis.readInt();
            boolean sent=dis.readBoolean();
            // The constructor starts with empty parameter and package tables. The sent flag and
            // the ID are restored after it, because the constructor does not take them.
            HttpURL url=new HttpURL(server,path,method,type);
            url.setSent(sent);
            url.setID(id);
            int count=dis.readInt();
            for(int i=0;i<count;i++){
                String name=dis.readUTF();
                String value=dis.readUTF();
                url.addParameter(name,value);
            }
            count=dis.readInt();
            for(int i=0;i<count;i++){
                UnsignedShort packageID=new UnsignedShort(dis.readShort());
                int length=dis.readInt();
                byte[] postData =new byte[length];
                // readFully keeps reading until all length bytes are in.
                dis.readFully(postData);
                url.addPostPackage(packageID,postData);
            }
            return url;
        }
    }
}
