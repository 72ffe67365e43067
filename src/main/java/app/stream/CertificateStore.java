package app.stream;

public class CertificateStore {
}
