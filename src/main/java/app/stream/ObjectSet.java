package app.stream;

public class ObjectSet {
}
