// Stands in for the MIDP-on-Android porting layer: a MIDlet refuses a state change.
package javax.microedition.midlet;

public class MIDletStateChangeException extends Exception {

    public MIDletStateChangeException() {
    }

    public MIDletStateChangeException(String message) {
        super(message);
    }
}
