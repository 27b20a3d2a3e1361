/*
 * Carries two lists through the bus, the job attributes and the attribute values, so a listener
 * receives both in one event.
 */
package co.uk.zenmevio.bus;

import co.uk.zenmevio.model.JobAttribute;
import co.uk.zenmevio.model.JobAttributeValue;

import java.util.List;

public class JobAttributesUpdateEvent implements SystemEvent {

    private List<JobAttribute> jobAttributes;
    private List<JobAttributeValue> jobAttributeValues;

    /**
     * Neither list is checked or copied, so either may be null and later changes by the publisher
     * show through the getters.
     */
    public JobAttributesUpdateEvent(List<JobAttribute> jobAttributes, List<JobAttributeValue> jobAttributeValues) {
        this.jobAttributes = jobAttributes;
        this.jobAttributeValues = jobAttributeValues;
    }

    public List<JobAttribute> getJobAttributes() {
        return jobAttributes;
    }

    public List<JobAttributeValue> getJobAttributeValues() {
        return jobAttributeValues;
    }

}
