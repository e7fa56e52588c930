// Stands in for the MIDP-on-Android porting layer: a record store failed.
package javax.microedition.rms;

public class RecordStoreException extends Exception {

    public RecordStoreException(String message) {
        super(message);
    }
}
