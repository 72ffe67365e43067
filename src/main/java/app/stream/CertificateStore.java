/*
 * Filters a private copy of the certificates it is given with an optional predicate.
 */
package app.stream;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

/** A store of certificates. */
public class CertificateStore {
    private final List<CertificateHolder> certificates;

    public CertificateStore(Collection<CertificateHolder> certificates) {
        // The copy is taken here, so later changes to the caller's collection do not reach the
        // store; a null collection throws.
        this.certificates = new ArrayList<>(certificates);
    }

    /** The certificates the selector accepts; a null selector takes them all. */
    @SuppressWarnings("unchecked")
    public Collection<CertificateHolder> getMatches(Predicate<CertificateHolder> selector) {
        // Each call builds a new list in the store's order, so changing the result leaves the
        // store unchanged.
        List<CertificateHolder> result = new ArrayList<>();
        for (CertificateHolder c : certificates) {
            if (selector == null || selector.test(c)) {
                result.add(c);
            }
        }
        return result;
    }
}
