/*
 * Carries an interview document through the bus paired with a guid string; both are stored as
 * passed and neither is checked for null.
 */
package co.uk.zenmevio.bus;

import co.uk.zenmevio.model.InterviewDocument;

public class InterviewDocumentEvent implements SystemEvent {

    private String guid;
    private InterviewDocument document;

    public InterviewDocumentEvent(String guid, InterviewDocument document) {
        this.guid = guid;
        this.document = document;
    }

    public InterviewDocument getDocument() {
        return document;
    }

    public String getGuid() {
        return guid;
    }
}
