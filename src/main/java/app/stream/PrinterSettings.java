package app.stream;

public class PrinterSettings {
}
