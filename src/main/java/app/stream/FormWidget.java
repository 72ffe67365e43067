package app.stream;

public class FormWidget {
}
