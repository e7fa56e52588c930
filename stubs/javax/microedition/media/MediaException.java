// Stands in for the MIDP-on-Android porting layer: a player failed.
package javax.microedition.media;

public class MediaException extends Exception {

    public MediaException(String message) {
        super(message);
    }
}
