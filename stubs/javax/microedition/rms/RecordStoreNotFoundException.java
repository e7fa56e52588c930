// Stands in for the MIDP-on-Android porting layer: no record store has that name.
package javax.microedition.rms;

public class RecordStoreNotFoundException extends RecordStoreException {

    public RecordStoreNotFoundException(String message) {
        super(message);
    }
}
