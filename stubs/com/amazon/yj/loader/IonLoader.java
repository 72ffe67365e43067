// Stand-in for the maker's YJ utility library: loads an Ion text file as a datagram
package com.amazon.yj.loader;

import com.amazon.ion.IonDatagram;
import com.amazon.y.E;
import com.amazon.y.J;
import com.amazon.y.g.c_2;
import com.amazon.y.n;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

public final class IonLoader {
    private IonLoader() {
    }

    /**
     * Loads the Ion values of a file. With fromFileSystem false, a path that is not a file is
     * looked up on the class path.
     */
    public static IonDatagram load(String path, boolean fromFileSystem) throws IOException {
        byte[] data;
        File file = new File(path);
        if (file.isFile()) {
            data = Files.readAllBytes(file.toPath());
        } else if (!fromFileSystem) {
            try (InputStream in = IonLoader.class.getResourceAsStream("/" + path)) {
                if (in == null) {
                    throw new FileNotFoundException(path);
                }
                data = in.readAllBytes();
            }
        } else {
            throw new FileNotFoundException(path);
        }
        E system = c_2.a().i();
        J value = system.c(data);
        if (value instanceof n) {
            return (n) value;
        }
        n datagram = system.f();
        if (value != null) {
            datagram.b(value);
        }
        return datagram;
    }
}
