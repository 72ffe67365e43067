package com.amazon.ionize;

/**
 * Listener for {@link BookEvent}s.
 */
public interface BookEventListener {
	/**
	 * @param event An {@link BookEvent} offered to this handler
	 * @return true if the handler will accept this event
	 */
    boolean accept(BookEvent event);

    /**
     * Handles a {@link BookEvent}.
     * 
     * @param event the next BookEvent.
     */
    void handle(BookEvent event);

    /**
     * Completes the handling of events.
     * @throws EvalException if an error occurs
     */
    void finish() throws EvalException;
}
