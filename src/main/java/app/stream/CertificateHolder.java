package app.stream;

public class CertificateHolder {
}
