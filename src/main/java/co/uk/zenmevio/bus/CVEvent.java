/*
 * Carries a list of CVs through the bus along with one of three kinds. The isDelete, isNew and
 * isSnapshot checks each compare the stored kind, so exactly one holds, or none if the kind is
 * null.
 */
package co.uk.zenmevio.bus;

import co.uk.zenmevio.model.CV;

import java.util.List;

public class CVEvent implements SystemEvent {
    public enum Type {
        SNAPSHOT, NEW, DELETE
    }

    private List<CV> cvs;
    private Type type;

    public CVEvent(List<CV> cvs, Type type) {
        this.cvs = cvs;
        this.type = type;
    }

    public List<CV> getCvs() {
        return cvs;
    }

    public boolean isDelete() {
        return type == Type.DELETE;
    }

    public boolean isNew() {
        return type == Type.NEW;
    }

    public boolean isSnapshot() {
        return type == Type.SNAPSHOT;
    }
}
