/*
 * Carries a list of user documents through the bus with one of three kinds, in the same shape as
 * the CV event. The isDelete, isNew and isSnapshot checks compare the stored kind, and none holds
 * if it is null.
 */
package co.uk.zenmevio.bus;

import co.uk.zenmevio.model.UserDocument;

import java.util.List;

public class UserDocumentEvent implements SystemEvent {

    public enum Type {
        SNAPSHOT, NEW, DELETE
    }

    private List<UserDocument> documents;
    private Type type;

    public UserDocumentEvent(List<UserDocument> docs, Type type) {
        this.documents = docs;
        this.type = type;
    }

    public List<UserDocument> getDocuments() {
        return documents;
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
