package com.sdk.cloud.storage.model;

/**
 * The marker a page of a paged task starts after. When the service says more follows, the task
 * sets the next page's request and tells the listener, which the next request inherits.
 */
public class Request {

    /**
     * Told when a page is followed by another; data.getNext() holds its request.
     */
    public interface Listener {
        void onNext(Request data);
    }

    /** Listens to nothing: a caller who pages through TaskResult.next() needs no listener. */
    private static final Listener NONE = new Listener() {
        public void onNext(Request data) {
        }
    };

    private final String marker;
    private Request next;
    /**
     * Never null unless setListener(null) is called.
     */
    private Listener listener = NONE;

    public Request(String marker) {
        this.marker = marker;
    }

    public String getMarker() {
        return marker;
    }

    public Request getNext() {
        return next;
    }

    public void setNext(Request next) {
        // The next request takes the listener this one has now, so set the listener before
        // setNext. A null next throws a NullPointerException.
        next.listener = listener;
        this.next = next;
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
