package com.amazon.ionize;

/**
 * An event raised while a book is walked, handed to {@link BookEventListener}s.
 */
public class BookEvent {
}
